// Stand-in for the absent cocos2d-android engine: CCNode (scene-graph node, no rendering).
package org.cocos2d.f;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the scene graph as parent links and z-ordered child lists with position, anchor, scale and
 * size. The director steps its actions and one tick interval. Unlike CCNode, which can schedule
 * many selectors and draws in visit, it ticks on one interval and draws nothing.
 */
public class g {
    g parent;
    final ArrayList<g> kids = new ArrayList<g>();
    int zOrder;
    float x, y, ax, ay, sx = 1f, sy = 1f, w, h;
    boolean visible = true, running, relAnchor = true;
    final ArrayList<org.cocos2d.a.a.a_2> acts = new ArrayList<org.cocos2d.a.a.a_2>();
    float interval = -1f, sinceTick;

    protected g() { }

    /** removeFromParentAndCleanup(true); from another thread (finalizers) it is posted to the main looper. */
    public void C() {
        // Off the main thread the removal is posted and happens later, while CCNode removes at
        // once on the calling thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() { public void run() { C(); } });
            return;
        }
        if (parent != null) parent.a(this, true);
    }

    /** cleanup: stop actions and timers. */
    public void D() {
        // Unlike CCNode.cleanup, children are not cleaned here; only removal with cleanup walks
        // the subtree.
        l();
        interval = -1f;
    }

    public void a(float ax, float ay) { this.ax = ax; this.ay = ay; }

    public void a(GL10 gl) { }

    public void a(org.cocos2d.a.a.a_2 action) {
        acts.add(action);
        action.z_start(this);
    }

    public void a(g child, boolean cleanup) {
        if (child == null || child.parent != this) return;
        kids.remove(child);
        child.parent = null;
        if (child.running) child.h();
        if (cleanup) child.cleanTree();
    }

    public void a(g child, int z) {
        // A child that already has a parent is silently detached first, whereas CCNode asserts
        // that the child has no parent.
        if (child.parent != null) child.parent.a(child, false);
        int at = kids.size();
        while (at > 0 && kids.get(at - 1).zOrder > z) at--;
        kids.add(at, child);
        child.zOrder = z;
        child.parent = this;
        if (running) child.enter();
    }

    public void a(org.cocos2d.j.e size) { w = size.a; h = size.b; }

    public void b(g child) { a(child, 0); }

    public void b(org.cocos2d.j.c p) { x = p.a; y = p.b; }

    public void c(float dx, float dy) { x += dx; y += dy; }

    public void d(float s) { sx = s; sy = s; }

    public void d(float x, float y) { this.x = x; this.y = y; }

    public void e(boolean v) { visible = v; }

    public void e(float sx) { this.sx = sx; }

    /** Per-frame tick for nodes scheduled with d.a_2.a(String, float). */
    public void g() { }

    /** onExit: the node leaves the running tree. */
    public void h() {
        for (g k : new ArrayList<g>(kids)) k.h();
        running = false;
    }

    /** stopAllActions; the state reached so far is kept. */
    public void l() {
        for (org.cocos2d.a.a.a_2 act : new ArrayList<org.cocos2d.a.a.a_2>(acts)) act.z_stop();
        acts.clear();
    }

    public org.cocos2d.j.e r() { return org.cocos2d.j.e.a(w, h); }

    public g t() { return parent; }

    public org.cocos2d.j.c u() { return org.cocos2d.j.c.b(x, y); }

    public boolean y() { return visible; }

    // ---- engine plumbing (obscure names on purpose) ----

    public final float z_scaleX() { return sx; }

    public final float z_scaleY() { return sy; }

    public final void z_scale(float sx, float sy) { this.sx = sx; this.sy = sy; }

    /** Scenes, layers and menus: anchor at the centre but not relative to it, content size = window. */
    protected final void z_asLayer() {
        relAnchor = false;
        ax = 0.5f;
        ay = 0.5f;
        org.cocos2d.j.e s = b.a().b();
        w = s.a;
        h = s.b;
    }

    protected final void z_schedule(float seconds) {
        interval = seconds;
        sinceTick = 0f;
    }

    protected final void z_stopTag(int tag) {
        for (org.cocos2d.a.a.a_2 act : new ArrayList<org.cocos2d.a.a.a_2>(acts)) {
            if (act.z_tag() == tag) {
                act.z_stop();
                acts.remove(act);
            }
        }
    }

    /** Touch phase 0 began, 1 moved, 2 ended, 3 cancelled; (x, y) in GL coordinates. */
    protected boolean z_touch(int phase, MotionEvent ev, float x, float y) { return false; }

    protected final List<g> z_kids() { return new ArrayList<g>(kids); }

    /** True when the GL point (x, y) lies inside the node's content rectangle. */
    protected static boolean z_hit(g n, float x, float y) {
        float s0 = 1f, s1 = 1f, t0 = 0f, t1 = 0f;
        for (g m = n; m != null; m = m.parent) {
            float apx = m.ax * m.w, apy = m.ay * m.h;
            float m0 = m.x + (m.relAnchor ? 0f : apx) - m.sx * apx;
            float m1 = m.y + (m.relAnchor ? 0f : apy) - m.sy * apy;
            t0 = m.sx * t0 + m0;
            t1 = m.sy * t1 + m1;
            s0 *= m.sx;
            s1 *= m.sy;
        }
        if (s0 == 0f || s1 == 0f) return false;
        float lx = (x - t0) / s0, ly = (y - t1) / s1;
        return lx >= 0f && ly >= 0f && lx <= n.w && ly <= n.h;
    }

    // ---- package internals used by the director ----

    void enter() {
        running = true;
        for (g k : new ArrayList<g>(kids)) k.enter();
    }

    private void cleanTree() {
        l();
        interval = -1f;
        for (g k : new ArrayList<g>(kids)) k.cleanTree();
    }

    void stepActions(float dt) {
        for (org.cocos2d.a.a.a_2 act : new ArrayList<org.cocos2d.a.a.a_2>(acts)) {
            if (running && acts.contains(act) && act.z_step(dt) >= 0) acts.remove(act);
        }
    }

    void collect(List<g> out, boolean visibleOnly) {
        if (visibleOnly && !visible) return;
        ArrayList<g> snap = new ArrayList<g>(kids);
        int i = 0;
        while (i < snap.size() && snap.get(i).zOrder < 0) snap.get(i++).collect(out, visibleOnly);
        out.add(this);
        while (i < snap.size()) snap.get(i++).collect(out, visibleOnly);
    }
}
