// Stand-in for the absent cocos2d-android engine: CCMenuItemSprite (normal / selected image children).
package org.cocos2d.e;

public class d extends org.cocos2d.e.c implements org.cocos2d.g.b {
    private org.cocos2d.f.g normal, pressed;
    private int opacity = 255;
    private org.cocos2d.j.g color = org.cocos2d.j.g.k;

    protected d(org.cocos2d.f.g target, String selector) { super(target, selector); }

    public static d a(org.cocos2d.f.g normal, org.cocos2d.f.g selected, org.cocos2d.f.g target, String selector) {
        d m = new d(target, selector);
        m.normal = normal;
        m.pressed = selected;
        normal.a(0f, 0f);
        m.b(normal);
        if (selected != null) {
            selected.a(0f, 0f);
            selected.e(false);
            m.b(selected);
        }
        m.a(normal.r());
        return m;
    }

    @Override
    public void d() {
        super.d();
        show();
    }

    @Override
    public void e() {
        super.e();
        show();
    }

    private void show() {
        normal.e(!selected || pressed == null);
        if (pressed != null) pressed.e(selected);
    }

    public void a(int opacity) {
        this.opacity = opacity;
        if (normal instanceof org.cocos2d.g.b) ((org.cocos2d.g.b) normal).a(opacity);
        if (pressed instanceof org.cocos2d.g.b) ((org.cocos2d.g.b) pressed).a(opacity);
    }

    public int c() { return opacity; }

    public void a(org.cocos2d.j.g color) {
        this.color = color;
        if (normal instanceof org.cocos2d.g.b) ((org.cocos2d.g.b) normal).a(color);
        if (pressed instanceof org.cocos2d.g.b) ((org.cocos2d.g.b) pressed).a(color);
    }

    public org.cocos2d.j.g b() { return color; }
}
