package org.cocos2d.a.b;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class a_2 extends org.cocos2d.a.a.a_2 {
    public static a_2 a(Object target, String selector) { return null; }
}
