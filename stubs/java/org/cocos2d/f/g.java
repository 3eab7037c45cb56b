package org.cocos2d.f;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class g {
    protected g() { }
    public void C() { }
    public void D() { }
    public void a(float x, float y) { }
    public void a(GL10 gl) { }
    public void a(org.cocos2d.a.a.a_2 action) { }
    public void a(g child, boolean cleanup) { }
    public void a(g child, int z) { }
    public void a(org.cocos2d.j.e size) { }
    public void b(g child) { }
    public void b(org.cocos2d.j.c p) { }
    public void c(float dx, float dy) { }
    public void d(float s) { }
    public void d(float x, float y) { }
    public void e(boolean v) { }
    public void e(float sx) { }
    public void h() { }
    public void l() { }
    public org.cocos2d.j.e r() { return null; }
    public g t() { return null; }
    public org.cocos2d.j.c u() { return null; }
    public boolean y() { return false; }
    public void g() { }
}
