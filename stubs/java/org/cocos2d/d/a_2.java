// Stand-in for the absent cocos2d-android engine: CCLayer (touch phases a began, b cancelled, c ended, d moved).
package org.cocos2d.d;

import android.view.MotionEvent;

public class a_2 extends org.cocos2d.f.g {
    private boolean touchOn;

    protected a_2() { z_asLayer(); }

    /** Touch began. */
    public boolean a(MotionEvent ev) { return false; }

    /** Accelerometer enabled: nothing to do. */
    public void a(boolean v) { }

    /** Callback entry point of CallFunc actions and menu items. */
    public void a(Object sender, String selector) { }

    /** schedule: g() is then called every interval seconds (0 = every frame) while running. */
    public void a(String selector, float interval) { z_schedule(interval); }

    /** Touch cancelled. */
    public boolean b(MotionEvent ev) { return false; }

    /** Keys enabled: nothing to do. */
    public void b(boolean v) { }

    /** Touch ended. */
    public boolean c(MotionEvent ev) { return false; }

    /** Touch enabled. */
    public void c(boolean v) { touchOn = v; }

    /** Touch moved. */
    public boolean d(MotionEvent ev) { return false; }

    @Override
    protected boolean z_touch(int phase, MotionEvent ev, float x, float y) {
        if (!touchOn) return false;
        switch (phase) {
            case 0: return a(ev);
            case 1: return d(ev);
            case 2: return c(ev);
            default: return b(ev);
        }
    }
}
