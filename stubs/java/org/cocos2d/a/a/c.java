// Stand-in for the absent cocos2d-android engine: CCRepeatForever.
package org.cocos2d.a.a;

public class c extends org.cocos2d.a.a.a_2 {
    private a_2 inner;

    public static c a(org.cocos2d.a.a.a_2 inner) {
        c r = new c();
        r.inner = inner;
        return r;
    }

    @Override
    public void z_start(org.cocos2d.f.g target) {
        super.z_start(target);
        inner.z_start(target);
    }

    @Override
    public double z_step(double dt) {
        double left = inner.z_step(dt);
        if (left >= 0) {
            inner.z_start(z_target);
            if (left > 0) inner.z_step(left);
        }
        return -1;
    }

    @Override
    public void z_stop() { inner.z_stop(); }
}
