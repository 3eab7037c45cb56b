// Stand-in for the absent cocos2d-android engine: CCProgressTimer (type and percentage kept).
package org.cocos2d.a;

public class d extends org.cocos2d.f.g {
    private org.cocos2d.opengl.c tex;
    private int type;
    private float percent;

    public static d a(org.cocos2d.opengl.c tex) {
        d p = new d();
        p.tex = tex;
        p.a(0.5f, 0.5f);
        if (tex != null) p.a(org.cocos2d.j.e.a(tex.d(), tex.e()));
        return p;
    }

    /** setType. */
    public void a(int type) { this.type = type; }

    /** setPercentage. */
    public void b(float percent) { this.percent = percent; }
}
