package org.cocos2d.opengl;

import javax.microedition.khronos.opengles.GL10;
import android.content.Context;
import android.view.MotionEvent;
import android.view.KeyEvent;

public class b extends android.view.View {
    public b(Context ctx) { super(ctx); }
}
