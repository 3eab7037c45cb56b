package org.cocos2d.j;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class e {
    public float a, b;        // width, height
    public static e a() { return null; }
    public static e a(float w, float h) { return null; }
    public static e b() { return null; }
    public float c() { return 0; }
}
