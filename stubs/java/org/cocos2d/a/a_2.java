// Stand-in for the absent cocos2d-android engine: CCActionManager (actions live on their nodes).
package org.cocos2d.a;

public class a_2 {
    private static final a_2 shared = new a_2();

    public static a_2 a() { return shared; }

    /** removeAllActions(target). */
    public void c(org.cocos2d.f.g target) { target.l(); }
}
