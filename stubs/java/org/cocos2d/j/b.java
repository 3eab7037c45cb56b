package org.cocos2d.j;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class b {
    public float a, b, c, d, e, f;
    public b() { }
}
