// Stand-in for the absent cocos2d-android engine: CCLabel (text kept, not rendered).
package org.cocos2d.f;

/**
 * Keeps the label text only; unlike CCLabel, no text texture is rendered.
 */
public class c extends org.cocos2d.f.i {
    String text;

    public static c a(String text, String fontName, float fontSize) {
        c l = new c();
        l.text = text;
        return l;
    }

    public static c a(String text, org.cocos2d.j.e dimensions, e alignment, String fontName, float fontSize) {
        c l = a(text, fontName, fontSize);
        if (dimensions != null) {
            l.w = dimensions.a;
            l.h = dimensions.b;
        }
        return l;
    }

    /** setUserData. */
    public void a(Object data) { }

    public void a(String text) { this.text = text; }
}
