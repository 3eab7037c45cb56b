package org.cocos2d.j;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class f {
    public f(int src, int dst) { }
}
