// Stand-in for the absent cocos2d-android engine: CCBlink (restores the visibility it found when it ends or stops).
package org.cocos2d.a.c;

public class a_2 extends org.cocos2d.a.a.a_2 {
    private int times;
    private boolean wasVisible;

    public static a_2 a(float duration, int blinks) {
        a_2 b = new a_2();
        b.z_duration = duration;
        b.times = blinks;
        return b;
    }

    @Override
    protected void z_begin() { wasVisible = z_target.y(); }

    @Override
    protected void z_update(float t) {
        if (t >= 1f || times <= 0) {
            z_target.e(wasVisible);
            return;
        }
        float slice = 1f / times;
        z_target.e(t % slice > slice / 2f);
    }

    @Override
    public void z_stop() { z_target.e(wasVisible); }
}
