// Stand-in for the absent cocos2d-android engine: SoundEngine, silent (keeps the last effect played).
package org.cocos2d.h;

import android.content.Context;

public class a_2 {
    private static final a_2 shared = new a_2();
    int lastEffect;

    public static a_2 a() { return shared; }

    /** Preload an effect. */
    public void a(Context ctx, int resId) { }

    /** Play background music. */
    public void a(Context ctx, int resId, boolean loop) { }

    /** Play an effect. */
    public void a(Context ctx, int resId, float volume, float rate) { lastEffect = resId; }

    /** Stop / unload an effect. */
    public void a(int resId) { }

    /** Music volume. */
    public void a(Float volume) { }

    /** Stop music. */
    public void b() { }

    /** Pause. */
    public void c() { }
}
