// Stand-in for the absent cocos2d-android engine: CCFadeTo.
package org.cocos2d.a.c;

public class e extends org.cocos2d.a.a.a_2 {
    private int to, from;

    public static e a(float duration, int opacity) {
        e f = new e();
        f.z_duration = duration;
        f.to = opacity;
        return f;
    }

    @Override
    protected void z_begin() {
        // A target that is not RGBA is skipped here, leaving from at 0; cocos2d casts the target
        // and throws ClassCastException.
        if (z_rgba() != null) from = z_rgba().c();
    }

    @Override
    protected void z_update(float t) {
        if (z_rgba() != null) z_rgba().a((int) (from + (to - from) * t));
    }
}
