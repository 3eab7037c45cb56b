// Stand-in for the absent cocos2d-android engine: CCSequence (children in turn, leftover time carried on).
package org.cocos2d.a.c;

public class j extends org.cocos2d.a.a.a_2 {
    private org.cocos2d.a.a.a_2[] list;
    private int at;

    public static j a(org.cocos2d.a.a.a_2... actions) {
        j s = new j();
        s.list = actions;
        return s;
    }

    @Override
    protected void z_begin() {
        at = 0;
        if (list.length > 0) list[0].z_start(z_target);
    }

    @Override
    public double z_step(double dt) {
        while (at < list.length) {
            double left = list[at].z_step(dt);
            if (left < 0) return -1;
            if (++at < list.length) list[at].z_start(z_target);
            dt = left;
        }
        return dt;
    }

    @Override
    public void z_stop() {
        if (at < list.length) list[at].z_stop();
    }
}
