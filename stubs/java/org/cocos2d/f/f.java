// Stand-in for the absent cocos2d-android engine: CCLabelAtlas (text kept; the char map is not loaded).
package org.cocos2d.f;

/**
 * Unlike CCLabelAtlas, the char map is never loaded; only the text and its size are kept.
 */
public class f extends org.cocos2d.f.g implements org.cocos2d.g.b {
    String text = "";
    private int itemWidth, itemHeight, opacity = 255;
    private org.cocos2d.j.g color = org.cocos2d.j.g.k;

    public static f a(String text, String charMapFile, int itemWidth, int itemHeight, char startChar) {
        f l = new f();
        l.ax = 0.5f;
        l.ay = 0.5f;
        l.itemWidth = itemWidth;
        l.itemHeight = itemHeight;
        l.a(text);
        return l;
    }

    public void a(String text) {
        this.text = text == null ? "" : text;
        w = this.text.length() * itemWidth;
        h = itemHeight;
    }

    public void a(org.cocos2d.j.g color) { this.color = color; }

    public void a(int opacity) { this.opacity = opacity; }

    public int c() { return opacity; }

    public org.cocos2d.j.g b() { return color; }
}
