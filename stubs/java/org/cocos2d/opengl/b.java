// Stand-in for the absent cocos2d-android engine: CCGLSurfaceView as a plain View that hands touches to the director.
package org.cocos2d.opengl;

import android.content.Context;
import android.view.MotionEvent;

public class b extends android.view.View {
    public b(Context ctx) { super(ctx); }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        org.cocos2d.f.b.a().z_onTouch(ev);
        return true;
    }
}
