// Stand-in for the absent cocos2d-android engine: CGSize.
package org.cocos2d.j;

public class e {
    public float a, b;        // width, height

    public static e a() { return new e(); }

    public static e a(float w, float h) {
        e s = new e();
        s.a = w;
        s.b = h;
        return s;
    }

    public static e b() { return new e(); }

    public float c() { return a; }
}
