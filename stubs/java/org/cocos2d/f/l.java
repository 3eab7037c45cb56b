// Stand-in for the absent cocos2d-android engine: CCTextureCache (reads image sizes from the assets, no GL).
package org.cocos2d.f;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.util.HashMap;

public class l {
    private static final l shared = new l();
    private static final org.cocos2d.opengl.c noContext = org.cocos2d.opengl.c.z_new(0f, 0f);
    private static int downscale = 1;
    private final HashMap<String, org.cocos2d.opengl.c> cache = new HashMap<String, org.cocos2d.opengl.c>();

    public static l a() { return shared; }

    /** Load downscale factor: stored only. */
    public static void a(int factor) { downscale = factor; }

    /** addImage: same instance per path until purged; a missing asset gives a 0x0 texture, never null. */
    public org.cocos2d.opengl.c a(String path) {
        Context ctx = b.a().context();
        if (ctx == null) return noContext;
        org.cocos2d.opengl.c tex = cache.get(path);
        if (tex == null) {
            float w = 0f, h = 0f;
            try {
                InputStream in = ctx.getAssets().open(path);
                try {
                    BitmapFactory.Options o = new BitmapFactory.Options();
                    o.inJustDecodeBounds = true;
                    BitmapFactory.decodeStream(in, null, o);
                    w = Math.max(0, o.outWidth);
                    h = Math.max(0, o.outHeight);
                } finally {
                    in.close();
                }
            } catch (Exception ex) {
                // missing or unreadable asset: 0x0 texture
            }
            tex = org.cocos2d.opengl.c.z_new(w, h);
            tex.z_path = path;
            cache.put(path, tex);
        }
        return tex;
    }

    /** removeAllTextures. */
    public void c() { cache.clear(); }
}
