package org.cocos2d.b;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class a_2 {
    public static a_2 a() { return null; }
    public void a(KeyEvent e) { }
    public void b(KeyEvent e) { }
}
