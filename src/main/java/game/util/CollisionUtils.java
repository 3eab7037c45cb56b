/*
 * Integer overlap tests.
 */
package game.util;

public final class CollisionUtils {

    /**
     * Both axis gaps must be at most range + margin, so a gap of 10 passes with range 5 and margin
     * 5.
     */
    public static boolean isWithinRange(int ax, int ay, int range, int bx, int by, int margin) {
        return Math.abs(ax - bx) <= range + margin &&
                Math.abs(ay - by) <= range + margin;
    }

    public static boolean rectsOverlap(int ax, int ay, int aw, int ah,
                                        int bx, int by, int bw, int bh) {
        // Strict comparisons mean edges that only touch do not overlap, as with ax=0, aw=10 and
        // bx=10.
        return ax < bx + bw && ax + aw > bx && ay < by + bh && ay + ah > by;
    }
}
