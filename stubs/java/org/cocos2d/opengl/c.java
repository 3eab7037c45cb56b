// Stand-in for the absent cocos2d-android engine: CCTexture2D (size only, no GL upload).
package org.cocos2d.opengl;

public class c {
    private static int maxSize;

    private final float width, height;
    /** The asset path the texture was read from (engine plumbing, obscure name on purpose). */
    public String z_path;

    private c(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static void a(android.graphics.Bitmap.Config cfg) { }

    public static void a(int v) { }

    public static void b(int maxSize) { c.maxSize = maxSize; }

    public float d() { return width; }

    public float e() { return height; }

    public static int k() { return maxSize; }

    /** A texture of the given pixel size (engine plumbing, obscure name on purpose). */
    public static c z_new(float width, float height) { return new c(width, height); }
}
