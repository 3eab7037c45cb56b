// Stand-in for the absent cocos2d-android engine: CCScaleTo.
package org.cocos2d.a.c;

public class i extends org.cocos2d.a.a.a_2 {
    private float toX, toY, fromX, fromY;

    public static i a(float duration, float scale) { return a(duration, scale, scale); }

    public static i a(float duration, float sx, float sy) {
        i s = new i();
        s.z_duration = duration;
        s.toX = sx;
        s.toY = sy;
        return s;
    }

    @Override
    protected void z_begin() {
        fromX = z_target.z_scaleX();
        fromY = z_target.z_scaleY();
    }

    @Override
    protected void z_update(float t) { z_target.z_scale(fromX + (toX - fromX) * t, fromY + (toY - fromY) * t); }
}
