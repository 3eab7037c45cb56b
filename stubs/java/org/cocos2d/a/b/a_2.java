// Stand-in for the absent cocos2d-android engine: CCCallFunc, dispatched by name to target.a(sender, name).
package org.cocos2d.a.b;

public class a_2 extends org.cocos2d.a.a.a_2 {
    private Object target;
    private String selector;

    public static a_2 a(Object target, String selector) {
        a_2 f = new a_2();
        f.target = target;
        f.selector = selector;
        return f;
    }

    @Override
    protected void z_update(float t) {
        if (target instanceof org.cocos2d.d.a_2) ((org.cocos2d.d.a_2) target).a(z_target, selector);
    }
}
