/*
 * Times code in milliseconds: construction or start() takes the next index from a counter shared
 * by all instances and records the clock, and stop() measures the time elapsed since then.
 */
package game.util;

public final class BenchmarkTimer {

    static int instanceCount = 0;

    int index = 0;
    long startTime = 0;

    public BenchmarkTimer() {
        this.start();
    }

    public final void stop() {
        long endTime = System.currentTimeMillis();
        String message = "Benchmark(" + index + ") = " + (endTime - startTime) + " MiriSecond";
        DebugLog.returnZero();
    }

    public final void start() {
        index = instanceCount;
        instanceCount++;
        startTime = System.currentTimeMillis();
        String message = "Benchmark(" + index + ") Start";
        DebugLog.returnZero();
    }
}
