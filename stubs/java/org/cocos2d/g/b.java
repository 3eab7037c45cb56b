package org.cocos2d.g;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public interface b {
    void a(int opacity);
    void a(org.cocos2d.j.g color);
    org.cocos2d.j.g b();
    int c();
}
