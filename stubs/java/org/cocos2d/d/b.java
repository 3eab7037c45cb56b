package org.cocos2d.d;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class b extends org.cocos2d.f.g {
    protected b() { }
}
