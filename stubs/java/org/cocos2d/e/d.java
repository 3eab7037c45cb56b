package org.cocos2d.e;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class d extends org.cocos2d.e.c implements org.cocos2d.g.b {
    protected d(org.cocos2d.f.g target, String selector) { super(target, selector); }
    public static d a(org.cocos2d.f.g normal, org.cocos2d.f.g selected, org.cocos2d.f.g target, String selector) { return null; }
    public void a(int opacity) { }
}
