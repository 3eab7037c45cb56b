package org.cocos2d.h;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class a_2 {
    public static a_2 a() { return null; }
    public void a(Context ctx, int resId) { }
    public void a(Context ctx, int resId, boolean loop) { }
    public void a(Context ctx, int resId, float volume, float rate) { }
    public void a(int resId) { }
    public void a(Float volume) { }
    public void b() { }
    public void c() { }
}
