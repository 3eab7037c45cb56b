// Stand-in for the absent cocos2d-android engine: CCAction, base of every action.
package org.cocos2d.a.a;

public abstract class a_2 {
    private int tag;
    protected org.cocos2d.f.g z_target;
    protected float z_duration;
    protected double z_elapsed;

    public void a(int tag) { this.tag = tag; }

    // ---- engine plumbing (obscure names on purpose) ----

    public final int z_tag() { return tag; }

    public void z_start(org.cocos2d.f.g target) {
        z_target = target;
        z_elapsed = 0;
        z_begin();
    }

    /** Advances by dt seconds; returns the time left over once finished (>= 0), or -1 while running. */
    public double z_step(double dt) {
        z_elapsed += dt;
        z_update(z_duration <= 0f ? 1f : (float) Math.min(1.0, z_elapsed / z_duration));
        return z_elapsed >= z_duration ? z_elapsed - z_duration : -1;
    }

    /** Stopped before the end (stopAllActions / stop by tag). */
    public void z_stop() { }

    protected void z_begin() { }

    /** t = elapsed / duration, in [0, 1]. */
    protected void z_update(float t) { }

    protected final org.cocos2d.g.b z_rgba() {
        return z_target instanceof org.cocos2d.g.b ? (org.cocos2d.g.b) z_target : null;
    }
}
