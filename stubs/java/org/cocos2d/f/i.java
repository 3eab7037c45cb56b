package org.cocos2d.f;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class i extends org.cocos2d.f.g implements org.cocos2d.g.b {
    public i() { }
    public void a(boolean v) { }
    public void a(int opacity) { }
    public void a(org.cocos2d.j.b t) { }
    public void a(org.cocos2d.j.f blend) { }
    public void a(org.cocos2d.j.g color) { }
    public static i a(org.cocos2d.opengl.c tex) { return null; }
    public void b(org.cocos2d.opengl.c tex) { }
    public int c() { return 0; }
    public void d(GL10 gl) { }
    public org.cocos2d.opengl.c e() { return null; }
    public org.cocos2d.j.e s() { return null; }
    public org.cocos2d.j.g b() { return null; }
}
