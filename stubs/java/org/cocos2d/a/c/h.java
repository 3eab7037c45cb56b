package org.cocos2d.a.c;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class h extends org.cocos2d.a.a.a_2 {
    public static h a(float duration, float value) { return null; }
}
