// Stand-in for the absent cocos2d-android engine: CCMoveBy (relative move).
package org.cocos2d.a.c;

public class g extends org.cocos2d.a.a.a_2 {
    private float dx, dy, x0, y0;

    public static g a(float duration, org.cocos2d.j.c delta) {
        g m = new g();
        m.z_duration = duration;
        m.dx = delta.a;
        m.dy = delta.b;
        return m;
    }

    @Override
    protected void z_begin() {
        org.cocos2d.j.c p = z_target.u();
        x0 = p.a;
        y0 = p.b;
    }

    @Override
    protected void z_update(float t) { z_target.d(x0 + dx * t, y0 + dy * t); }
}
