package org.cocos2d.f;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class b {
    public int f_2;
    public static b a() { return null; }
    public void a(boolean show) { }
    public void a(float seconds) { }
    public void a(int orientation) { }
    public void a(org.cocos2d.d.b scene) { }
    public org.cocos2d.j.c a(org.cocos2d.j.c p) { return null; }
    public void a(org.cocos2d.opengl.b view) { }
    public org.cocos2d.j.e b() { return null; }
    public void b(boolean v) { }
    public void b(org.cocos2d.d.b scene) { }
    public void c() { }
    public void h() { }
    public void i() { }
}
