// Stand-in for the absent cocos2d-android engine: ccColor3B.
package org.cocos2d.j;

public class g {
    public static final g a = new g(0, 0, 0), c = new g(255, 255, 0), g = new g(0, 255, 0),
            h = new g(255, 127, 0), j = new g(0, 0, 255), k = new g(255, 255, 255), l = new g(255, 0, 0),
            m = new g(255, 0, 255), n = new g(166, 166, 166), o = new g(0, 255, 255);

    private final int red, green, blue;

    private g(int r, int gr, int bl) {
        red = r;
        green = gr;
        blue = bl;
    }

    public static g a(int r, int g, int b) { return new g(r, g, b); }

    /** Colour between from and to at t in [0, 1] (engine plumbing, obscure name on purpose). */
    public static g z_mix(g from, g to, float t) {
        if (from == null) return to;
        return new g((int) (from.red + (to.red - from.red) * t), (int) (from.green + (to.green - from.green) * t),
                (int) (from.blue + (to.blue - from.blue) * t));
    }
}
