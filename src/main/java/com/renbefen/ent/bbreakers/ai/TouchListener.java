/*
 * Receives Android MotionEvent callbacks for touch down, move, up and cancel, plus a BaseScene
 * binding and an update method.
 */
package com.renbefen.ent.bbreakers.ai;

import android.view.MotionEvent;
import com.renbefen.ent.bbreakers.scene2.BaseScene;

public interface TouchListener {
    void onTouchDown(MotionEvent event);

    void onTouchMove(MotionEvent event);

    void onTouchUp(MotionEvent event);

    void onTouchCancel(MotionEvent event);

    void bindScene(BaseScene scene);

    void update();
}
