// Stand-in for the absent cocos2d-android engine: CCFadeOut.
package org.cocos2d.a.c;

public class d extends org.cocos2d.a.a.a_2 {
    public static d d(float duration) {
        d f = new d();
        f.z_duration = duration;
        return f;
    }

    @Override
    protected void z_update(float t) {
        if (z_rgba() != null) z_rgba().a((int) (255 * (1f - t)));
    }
}
