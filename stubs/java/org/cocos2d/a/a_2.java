package org.cocos2d.a;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class a_2 {
    public static a_2 a() { return null; }
    public void c(org.cocos2d.f.g target) { }
}
