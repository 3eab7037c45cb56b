// Stand-in for the absent cocos2d-android engine: CCMenu (hit-tests its items, drives select/unselect/activate).
package org.cocos2d.e;

import android.view.MotionEvent;

import java.util.List;

public class a_2 extends org.cocos2d.d.a_2 {
    private c current;

    public static a_2 a() { return new a_2(); }

    @Override
    protected boolean z_touch(int phase, MotionEvent ev, float x, float y) {
        if (phase == 0) {
            current = itemAt(x, y);
            if (current == null) return false;
            current.d();
            return true;
        }
        if (phase == 1) {
            c item = itemAt(x, y);
            if (item != current) {
                if (current != null) current.e();
                current = item;
                if (item != null) item.d();
            }
            return true;
        }
        c item = current;
        current = null;
        if (item != null) {
            item.e();
            if (phase == 2) item.a();
        }
        return true;
    }

    private c itemAt(float x, float y) {
        List<org.cocos2d.f.g> kids = z_kids();
        for (int n = kids.size() - 1; n >= 0; n--) {
            org.cocos2d.f.g k = kids.get(n);
            if (k instanceof c && k.y() && ((c) k).e_3 && z_hit(k, x, y)) return (c) k;
        }
        return null;
    }
}
