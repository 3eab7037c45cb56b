// Stand-in for the absent cocos2d-android engine: CCTintTo.
package org.cocos2d.a.c;

public class l extends org.cocos2d.a.a.a_2 {
    private org.cocos2d.j.g to, from;

    public static l a(float duration, org.cocos2d.j.g color) {
        l c = new l();
        c.z_duration = duration;
        c.to = color;
        return c;
    }

    @Override
    protected void z_begin() {
        // A target that is not RGBA is skipped here; cocos2d casts the target and throws
        // ClassCastException.
        if (z_rgba() != null) from = z_rgba().b();
    }

    @Override
    protected void z_update(float t) {
        if (z_rgba() != null) z_rgba().a(t >= 1f ? to : org.cocos2d.j.g.z_mix(from, to, t));
    }
}
