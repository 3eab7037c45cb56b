package org.cocos2d.d;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class a_2 extends org.cocos2d.f.g {
    protected a_2() { }
    public boolean a(MotionEvent ev) { return false; }
    public void a(boolean v) { }
    public void a(Object sender, String selector) { }
    public void a(String selector, float interval) { }
    public boolean b(MotionEvent ev) { return false; }
    public void b(boolean v) { }
    public boolean c(MotionEvent ev) { return false; }
    public void c(boolean v) { }
    public boolean d(MotionEvent ev) { return false; }
}
