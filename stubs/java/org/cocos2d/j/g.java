package org.cocos2d.j;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class g {
    public static final g a = new g(), c = new g(), g = new g(), h = new g(), j = new g(), k = new g(), l = new g(), m = new g(), n = new g(), o = new g();
    public static g a(int r, int g, int b) { return null; }
}
