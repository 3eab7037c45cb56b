// Stand-in for the absent cocos2d-android engine: two-float interval action of unknown kind (timed, no effect).
package org.cocos2d.a.c;

public class h extends org.cocos2d.a.a.a_2 {
    public static h a(float duration, float value) {
        h a = new h();
        a.z_duration = duration;
        return a;
    }
}
