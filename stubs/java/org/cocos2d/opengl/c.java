package org.cocos2d.opengl;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class c {
    public static void a(android.graphics.Bitmap.Config cfg) { }
    public static void a(int v) { }
    public static void b(int maxSize) { }
    public float d() { return 0; }
    public float e() { return 0; }
    public static int k() { return 0; }
}
