package org.cocos2d.f;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class f extends org.cocos2d.f.g implements org.cocos2d.g.b {
    public void a(String text) { }
    public static f a(String text, String charMapFile, int itemWidth, int itemHeight, char startChar) { return null; }
    public void a(org.cocos2d.j.g color) { }
    public void a(int opacity) { }
}
