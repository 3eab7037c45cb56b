package org.cocos2d.a.a;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public abstract class a_2 {
    public void a(int tag) { }
}
