package org.cocos2d.a.c;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class l extends org.cocos2d.a.a.a_2 {
    public static l a(float duration, org.cocos2d.j.g color) { return null; }
}
