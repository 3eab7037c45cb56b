// Stand-in for the absent cocos2d-android engine: CGPoint.
package org.cocos2d.j;

public class c {
    public float a, b;        // x, y

    public c() { }

    public static c a() { return new c(); }

    public static c a(float x, float y) {
        c p = new c();
        p.a = x;
        p.b = y;
        return p;
    }

    public static c b(float x, float y) { return a(x, y); }
}
