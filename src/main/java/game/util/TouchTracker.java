/*
 * Tracks one touch by frame. onPress accepts presses near a configurable zone centre and records a
 * start point, onRelease ends the touch, and tick(), called once per frame, counts active and idle
 * frames and clears the one-frame flags. getDeltaX and getDeltaY give the offset from the start
 * point, which setAnchor can move.
 */
package game.util;

public final class TouchTracker {
    int zoneSize = 120;
    int x;
    int y;
    int startX;
    int startY;
    int anchorCountdown;
    int zoneWidth = 215;
    int zoneHeight = 125;
    boolean active = false;
    int activeFrames = 0;
    boolean pressedThisFrame = false;

    int framesSinceTouch = 0;
    boolean wasReleased = false;
    int idleFrames = 0;
    boolean justReleased = false;
    int totalFrames = 0;

    public final void onPress(int x, int y) {
        // A press is accepted when both |x - zoneWidth| and |y - zoneHeight| are at most 10 +
        // zoneSize, which with the defaults means x from 85 to 345 and y from -5 to 255. A press
        // outside this zone is treated as a release.
        if (CollisionUtils.isWithinRange(x, y, 10, zoneWidth, zoneHeight, zoneSize)) {
            activeFrames = 0;
            idleFrames = 0;
            pressedThisFrame = true;
            justReleased = false;
            active = true;
            wasReleased = false;
            framesSinceTouch = 0;
            this.x = x;
            // The start point equals the press point, so both deltas read 0 right after a press.
            startX = x;
            this.y = y;
            startY = y;
            return;
        }
        onRelease();
    }

    public final void configureZone(int zoneWidth, int zoneHeight, int zoneRadius) {
        this.zoneWidth = zoneWidth;
        this.zoneHeight = zoneHeight;
        this.zoneSize = zoneRadius;
    }

    public final boolean isActive() {
        return active;
    }

    public final int getFramesSinceTouch() {
        return framesSinceTouch;
    }

    public final void setAnchor(int anchorX, int anchorY) {
        startX = anchorX;
        startY = anchorY;
        anchorCountdown = 5;
    }

    public final int getActiveFrames() {
        return activeFrames;
    }

    public final boolean isJustReleased() {
        return justReleased;
    }

    public final int getDeltaX() {
        return active ? x - startX : 0;
    }

    public final int getDeltaY() {
        return active ? y - startY : 0;
    }

    public final void onRelease() {
        // Calls made while idle leave justReleased and the counters untouched.
        if (active) {
            activeFrames = 0;
            idleFrames = 0;
            pressedThisFrame = false;
            justReleased = true;
            active = false;
            wasReleased = true;
            totalFrames = 0;
            x = startX;
            y = startY;
        }
    }

    public final void reset() {
        active = false;
        activeFrames = 0;
        pressedThisFrame = false;
        framesSinceTouch = 0;
        wasReleased = false;
        idleFrames = 0;
        justReleased = false;
        totalFrames = 0;
        x = 0;
        y = 0;
        startX = 0;
        startY = 0;
        anchorCountdown = 0;
    }

    public final void tick() {
        if (this.active) {
            this.activeFrames++;
        } else {
            this.idleFrames++;
        }

        // These flags last only until the next tick, so isJustReleased must be read after
        // onRelease and before tick.
        this.pressedThisFrame = false;
        this.justReleased = false;
        this.framesSinceTouch++;
        this.totalFrames++;
        // After setAnchor, the countdown reaches 0 on the fifth tick and moves the point onto the
        // anchor.
        if (this.anchorCountdown > 0) {
            this.anchorCountdown--;
            if (this.anchorCountdown == 0) {
                this.x = this.startX;
                this.y = this.startY;
            }
        }
    }
}
