// Stand-in for the absent cocos2d-android engine: CCFadeIn.
package org.cocos2d.a.c;

public class c extends org.cocos2d.a.a.a_2 {
    public static c d(float duration) {
        c f = new c();
        f.z_duration = duration;
        return f;
    }

    @Override
    protected void z_update(float t) {
        if (z_rgba() != null) z_rgba().a((int) (255 * t));
    }
}
