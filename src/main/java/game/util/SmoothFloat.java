/*
 * Moves a float toward a target by one step() per call. After startMotion it covers the gap in
 * equal steps over the given count, while the 65535 sentinel in remaining selects a per-step
 * velocity clamped at the target.
 */
package game.util;

public final class SmoothFloat {
    float current;
    float remaining;
    float start;
    float target;
    float velocity;

    public SmoothFloat() {
        start = 0.0f;
        current = 0.0f;
        target = 0.0f;
        velocity = 65535.0f;
        remaining = 65535.0f;
    }

    public final void step() {
        boolean previous = Math.abs(current - target) < 0.0001d;
        if (previous) return;

        if (remaining == 65535.0f) {
            current += velocity;
            if (velocity > 0.0f && current > target) {
                current = target;
            }
            if (velocity < 0.0f && current < target) {
                current = target;
            }
            return;
        }

        // Dividing the remaining gap by the steps left gives equal steps: 0 to 10 over 5 steps
        // moves 2 on each call and reaches 10 on the fifth.
        float delta = (target - current) / remaining;
        current += delta;
        remaining -= 1.0f;
        if (remaining < 1.0f) {
            current = target;
            return;
        }
        if (delta > 0.0f && current > target) {
            // An overshoot is pulled back to one unit short of the target.
            current = target - 1.0f;
            return;
        }
        if (delta >= 0.0f || current >= target) return;
        current = target + 1.0f;
    }

    public final void jumpTo(float value) {
        start = value;
        target = value;
        current = value;
        velocity = 65535.0f;
        remaining = 65535.0f;
    }

    public final void startMotion(float from, float to, float duration) {
        start = from;
        current = from;
        target = to;
        velocity = 65535.0f;
        remaining = duration;
    }

    public final float getCurrent() {
        return current;
    }
}
