package org.cocos2d.e;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class c extends org.cocos2d.f.g {
    protected c(org.cocos2d.f.g target, String selector) { }
    protected boolean e_3 = true;
    public void a() { }
    public void a(boolean enabled) { }
    public void d() { }
    public void d(int tag) { }
    public void e() { }
}
