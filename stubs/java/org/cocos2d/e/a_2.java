package org.cocos2d.e;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class a_2 extends org.cocos2d.d.a_2 {
    public static a_2 a() { return null; }
}
