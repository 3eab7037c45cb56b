// Stand-in for the absent cocos2d-android engine: CCShow.
package org.cocos2d.a.b;

public class e extends org.cocos2d.a.a.a_2 {
    public static e f() { return new e(); }

    @Override
    protected void z_update(float t) { z_target.e(true); }
}
