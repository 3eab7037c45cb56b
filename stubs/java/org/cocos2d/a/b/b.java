// Stand-in for the absent cocos2d-android engine: instant action without argument (taken as hide).
package org.cocos2d.a.b;

public class b extends org.cocos2d.a.a.a_2 {
    public static b f() { return new b(); }

    @Override
    protected void z_update(float t) { z_target.e(false); }
}
