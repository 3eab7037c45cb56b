// Stand-in for the absent cocos2d-android engine: CCHide.
package org.cocos2d.a.b;

public class c extends org.cocos2d.a.a.a_2 {
    public static c f() { return new c(); }

    @Override
    protected void z_update(float t) { z_target.e(false); }
}
