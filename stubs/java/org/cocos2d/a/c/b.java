// Stand-in for the absent cocos2d-android engine: CCDelayTime.
package org.cocos2d.a.c;

public class b extends org.cocos2d.a.a.a_2 {
    public static b d(float duration) {
        b d = new b();
        d.z_duration = duration;
        return d;
    }
}
