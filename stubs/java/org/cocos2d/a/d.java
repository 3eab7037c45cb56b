package org.cocos2d.a;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class d extends org.cocos2d.f.g {
    public void a(int type) { }
    public static d a(org.cocos2d.opengl.c tex) { return null; }
    public void b(float percent) { }
}
