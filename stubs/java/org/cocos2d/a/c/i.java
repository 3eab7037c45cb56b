package org.cocos2d.a.c;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class i extends org.cocos2d.a.a.a_2 {
    public static i a(float duration, float scale) { return null; }
    public static i a(float duration, float sx, float sy) { return null; }
}
