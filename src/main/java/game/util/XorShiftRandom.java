/*
 * Xorshift pseudo-random generator over four long state words, with a shared instance seeded from
 * the clock. Each call advances the state once.
 */
package game.util;

public final class XorShiftRandom {

    public static final XorShiftRandom INSTANCE = new XorShiftRandom();

    private long stateA = 88675123;
    private long stateB = 0;
    private long stateC = 362436069;
    private long stateD = 521288629;

    public XorShiftRandom() {
        this.stateB = System.currentTimeMillis();
    }

    public static int nextInt(final int bound) {
        return bound != 0 ? (int) INSTANCE.nextInRange(0, bound - 1) : 0;
    }

    public final long nextInRange(final int min, final int max) {
        final long temp = stateB ^ stateB << 11;
        stateB = stateC;
        stateC = stateD;
        stateD = stateA;
        stateA = (stateA ^ (stateA >> 19) ^ (temp ^ (temp >> 8)));
        // floorMod keeps the result within min..max even when the state is negative, so nextInt(6)
        // gives 0 to 5.
        return Math.floorMod(stateA, (long) (max - min + 1)) + min;
    }
}
