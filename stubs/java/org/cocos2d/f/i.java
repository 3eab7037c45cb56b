// Stand-in for the absent cocos2d-android engine: CCSprite (texture, opacity, colour; no drawing).
package org.cocos2d.f;

import javax.microedition.khronos.opengles.GL10;

public class i extends org.cocos2d.f.g implements org.cocos2d.g.b {
    private org.cocos2d.opengl.c tex;
    private int opacity = 255;
    private org.cocos2d.j.g color = org.cocos2d.j.g.k;

    public i() {
        ax = 0.5f;
        ay = 0.5f;
    }

    public static i a(org.cocos2d.opengl.c tex) {
        i s = new i();
        s.b(tex);
        return s;
    }

    /** setOpacityModifyRGB: nothing to do without rendering. */
    public void a(boolean v) { }

    public void a(int opacity) { this.opacity = opacity; }

    /** Transform used by d(GL10): nothing to do without rendering. */
    public void a(org.cocos2d.j.b t) { }

    /** Blend function: nothing to do without rendering. */
    public void a(org.cocos2d.j.f blend) { }

    public void a(org.cocos2d.j.g color) { this.color = color; }

    public void b(org.cocos2d.opengl.c tex) {
        this.tex = tex;
        w = tex == null ? 0f : tex.d();
        h = tex == null ? 0f : tex.e();
    }

    public org.cocos2d.j.g b() { return color; }

    public int c() { return opacity; }

    /** Draw now: nothing to do without rendering. */
    public void d(GL10 gl) { }

    public org.cocos2d.opengl.c e() { return tex; }

    /** Bounding-box size. */
    public org.cocos2d.j.e s() { return org.cocos2d.j.e.a(w * sx, h * sy); }
}
