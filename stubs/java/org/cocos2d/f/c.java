package org.cocos2d.f;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class c extends org.cocos2d.f.i {
    public void a(Object data) { }
    public void a(String text) { }
    public static c a(String text, String fontName, float fontSize) { return null; }
    public static c a(String text, org.cocos2d.j.e dimensions, e alignment, String fontName, float fontSize) { return null; }
}
