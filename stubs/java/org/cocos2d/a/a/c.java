package org.cocos2d.a.a;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class c extends org.cocos2d.a.a.a_2 {
    public static c a(org.cocos2d.a.a.a_2 inner) { return null; }
}
