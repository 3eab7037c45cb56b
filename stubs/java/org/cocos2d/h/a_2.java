// Stand-in for the absent cocos2d-android engine: SoundEngine, silent (only the last calls are kept).
package org.cocos2d.h;

import android.content.Context;

public class a_2 {
    private static final a_2 shared = new a_2();
    int lastEffect, lastMusic, lastPreload, lastStopped;
    Float musicVolume;
    boolean musicOn, paused;

    public static a_2 a() { return shared; }

    /** Preload an effect. */
    public void a(Context ctx, int resId) { lastPreload = resId; }

    /** Play background music. */
    public void a(Context ctx, int resId, boolean loop) {
        lastMusic = resId;
        musicOn = true;
        paused = false;
    }

    /** Play an effect. */
    public void a(Context ctx, int resId, float volume, float rate) { lastEffect = resId; }

    /** Stop / unload an effect. */
    public void a(int resId) { lastStopped = resId; }

    /** Music volume. */
    public void a(Float volume) { musicVolume = volume; }

    /** Stop music. */
    public void b() { musicOn = false; }

    /** Pause. */
    public void c() { paused = true; }
}
