package org.cocos2d.f;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class l {
    public static l a() { return null; }
    public static void a(int factor) { }
    public org.cocos2d.opengl.c a(String path) { return null; }
    public void c() { }
}
