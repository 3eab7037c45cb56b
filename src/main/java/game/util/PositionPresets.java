/*
 * Picks one of nine fixed coordinate pairs by preset index, builds the result with c.b and adds
 * the offsets to a and b.
 */
package game.util;

public final class PositionPresets {

    public static org.cocos2d.j.c presetOffset(int preset, int offsetX, int offsetY) {
        org.cocos2d.j.c position = new org.cocos2d.j.c();
        // Any other index keeps the no-argument instance from above.
        if (preset == 0) position = org.cocos2d.j.c.b(0.0f, 0.0f);      // CENTER
        if (preset == 1) position = org.cocos2d.j.c.b(-240.0f, 400.0f);  // TOP_LEFT
        if (preset == 2) position = org.cocos2d.j.c.b(240.0f, 400.0f);   // TOP_RIGHT
        if (preset == 3) position = org.cocos2d.j.c.b(-240.0f, -400.0f); // BOTTOM_LEFT
        if (preset == 4) position = org.cocos2d.j.c.b(240.0f, -400.0f);  // BOTTOM_RIGHT
        if (preset == 5) position = org.cocos2d.j.c.b(-240.0f, 0.0f);    // LEFT
        if (preset == 6) position = org.cocos2d.j.c.b(240.0f, 0.0f);     // RIGHT
        if (preset == 7) position = org.cocos2d.j.c.b(0.0f, 400.0f);     // TOP
        if (preset == 8) position = org.cocos2d.j.c.b(0.0f, -400.0f);    // BOTTOM
        // Preset 2 with offsets (-10, 5) passes (240, 400) to c.b, then adds -10 to a and 5 to b.
        position.a += offsetX;
        position.b += offsetY;
        return position;
    }
}
