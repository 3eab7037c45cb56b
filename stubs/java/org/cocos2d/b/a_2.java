// Stand-in for the absent cocos2d-android engine: key-event dispatcher (no layer handles keys).
package org.cocos2d.b;

import android.view.KeyEvent;

public class a_2 {
    private static final a_2 shared = new a_2();
    public static a_2 a() { return shared; }

    public void a(KeyEvent e) { }

    public void b(KeyEvent e) { }
}
