package org.cocos2d.j;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class c {
    public float a, b;        // x, y
    public c() { }
    public static c a() { return null; }
    public static c a(float x, float y) { return null; }
    public static c b(float x, float y) { return null; }
}
