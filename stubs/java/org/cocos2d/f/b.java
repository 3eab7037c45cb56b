// Stand-in for the absent cocos2d-android engine: CCDirector with a frame loop on the main Looper.
package org.cocos2d.f;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Collections;

import javax.microedition.khronos.opengles.GL10;

public class b {
    public int f_2;
    /** When set, the draw pass prints each new screen as text (set by the start command's host). */
    public static boolean z_print;
    /** Asset names by the path a texture is read from, for the print (filled by the same host). */
    public static final java.util.Map<String, String> z_names = new java.util.HashMap<String, String>();
    private String printed;

    private static b shared;
    private org.cocos2d.opengl.b view;
    private float period = 1f / 30f;
    g running, next;   // scenes, held as nodes for package access
    private g touchMenu;
    private Handler handler;
    private final Runnable frame = new Runnable() {
        public void run() {
            handler.postDelayed(this, Math.max(1L, Math.round(period * 1000.0)));
            frame();
        }
    };

    public static b a() {
        if (shared == null) shared = new b();
        return shared;
    }

    /** setDisplayFPS: nothing is drawn. */
    public void a(boolean show) { }

    /** setAnimationInterval: frame period in seconds, also the fixed dt given to actions. */
    public void a(float seconds) { period = seconds; }

    /** setDeviceOrientation: portrait is assumed. */
    public void a(int orientation) { }

    /** replaceScene: applied at the start of the next frame. */
    public void a(org.cocos2d.d.b scene) {
        if (running == null) b(scene);
        else next = scene;
    }

    /** convertToGL: a new point with y flipped. */
    public org.cocos2d.j.c a(org.cocos2d.j.c p) { return org.cocos2d.j.c.b(p.a, b().b - p.b); }

    /** attachInView. */
    public void a(org.cocos2d.opengl.b view) { this.view = view; }

    /** winSize: the view size, else the display metrics, else 480x800. */
    public org.cocos2d.j.e b() {
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
            return org.cocos2d.j.e.a(view.getWidth(), view.getHeight());
        }
        try {
            DisplayMetrics dm = (view != null ? view.getContext().getResources() : Resources.getSystem()).getDisplayMetrics();
            if (dm.widthPixels > 0 && dm.heightPixels > 0) return org.cocos2d.j.e.a(dm.widthPixels, dm.heightPixels);
        } catch (RuntimeException ex) {
            // no Android runtime: fall back to the design size
        }
        return org.cocos2d.j.e.a(480f, 800f);
    }

    /** Unknown flag set after a texture purge: nothing to do. */
    public void b(boolean v) { }

    /** runWithScene: the scene becomes the running one and the frame loop starts. */
    public void b(org.cocos2d.d.b scene) {
        next = null;
        swap(scene);
        startLoop();
    }

    /** end: stop the loop and let the running scene exit. */
    public void c() {
        stopLoop();
        next = null;
        swap(null);
    }

    /** pause. */
    public void h() { stopLoop(); }

    /** resume. */
    public void i() {
        if (running != null) startLoop();
    }

    /** Touch entry point of the view (engine plumbing, obscure name on purpose). */
    public boolean z_onTouch(MotionEvent ev) {
        int phase;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: case MotionEvent.ACTION_POINTER_DOWN: phase = 0; break;
            case MotionEvent.ACTION_MOVE: phase = 1; break;
            case MotionEvent.ACTION_UP: case MotionEvent.ACTION_POINTER_UP: phase = 2; break;
            case MotionEvent.ACTION_CANCEL: phase = 3; break;
            default: return false;
        }
        if (running == null) return false;
        float x = ev.getX(), y = b().b - ev.getY();
        if (touchMenu != null) {
            g menu = touchMenu;
            if (phase >= 2) touchMenu = null;
            if (phase > 0 && menu.running) menu.z_touch(phase, ev, x, y);
            return true;
        }
        ArrayList<g> nodes = new ArrayList<g>();
        running.collect(nodes, true);
        Collections.reverse(nodes);
        if (phase == 0) {
            for (g n : nodes) {
                if (n instanceof org.cocos2d.e.a_2 && n.z_touch(0, ev, x, y)) {
                    touchMenu = n;
                    return true;
                }
            }
        }
        for (g n : nodes) {
            if (n instanceof org.cocos2d.d.a_2 && !(n instanceof org.cocos2d.e.a_2) && n.running && n.z_touch(phase, ev, x, y)) break;
        }
        return true;
    }

    Context context() { return view != null ? view.getContext() : null; }

    private void swap(g scene) {
        g old = running;
        running = scene;
        touchMenu = null;
        if (old != null && old != scene) old.h();
        if (scene != null) scene.enter();
    }

    private void startLoop() {
        if (handler == null || handler.getLooper() != Looper.getMainLooper()) handler = new Handler(Looper.getMainLooper());
        handler.removeCallbacks(frame);
        handler.postDelayed(frame, Math.max(1L, Math.round(period * 1000.0)));
    }

    private void stopLoop() {
        if (handler != null) handler.removeCallbacks(frame);
    }

    /** One frame: pending scene change, actions, scheduled ticks, then visit. */
    private void frame() {
        if (next != null) {
            g scene = next;
            next = null;
            swap(scene);
        }
        if (running == null) return;
        ArrayList<g> nodes = new ArrayList<g>();
        running.collect(nodes, false);
        for (g n : nodes) {
            if (n.running) n.stepActions(period);
        }
        nodes.clear();
        running.collect(nodes, false);
        for (g n : nodes) {
            if (n.running && n.interval >= 0f) {
                n.sinceTick += period;
                if (n.sinceTick + 1e-6f >= n.interval) {
                    n.sinceTick = 0f;
                    n.g();
                }
            }
        }
        nodes.clear();
        running.collect(nodes, true);
        for (g n : nodes) {
            if (n.running) n.a((GL10) null);
        }
        if (z_print) {
            String screen = z_screen();
            String key = screen.replaceAll("(?m)^(label|sprite) .*\n", "");
            if (!key.equals(printed)) {
                printed = key;
                System.out.print(screen);
            }
        }
    }

    /**
     * The running screen as text: the scene's and its layers' classes, each shown button with its
     * word and its centre in window pixels (y down), each other shown sprite with its image's name
     * and its centre, then the shown label texts.
     */
    public String z_screen() {
        StringBuilder out = new StringBuilder("== screen:");
        ArrayList<g> nodes = new ArrayList<g>();
        if (running != null) running.collect(nodes, true);
        StringBuilder sprites = new StringBuilder(), labels = new StringBuilder();
        for (g n : nodes) {
            if (n == running || n instanceof org.cocos2d.d.a_2 && !(n instanceof org.cocos2d.e.a_2)) {
                out.append(' ').append(n.getClass().getSimpleName());
            } else if (n instanceof org.cocos2d.e.c && n.w > 0f && n.h > 0f) {
                float[] at = centre(n);
                out.append("\nbutton ").append(((org.cocos2d.e.c) n).z_name())
                        .append(" at ").append(Math.round(at[0])).append(',').append(Math.round(at[1]))
                        .append(((org.cocos2d.e.c) n).z_enabled() ? "" : " (off)");
            } else if (n instanceof c || n instanceof f) {
                String text = n instanceof c ? ((c) n).text : ((f) n).text;
                if (text != null && !text.isEmpty()) labels.append("\nlabel ").append(text.replace('\n', ' '));
            } else if (n instanceof i && n.w > 0f && n.h > 0f && ((i) n).c() > 0 && !(n.parent instanceof org.cocos2d.e.c)) {
                String path = ((i) n).e() == null ? null : ((i) n).e().z_path;
                float[] at = centre(n);
                sprites.append("\nsprite ").append(z_names.getOrDefault(path, path))
                        .append(" at ").append(Math.round(at[0])).append(',').append(Math.round(at[1]));
            }
        }
        return out.append(sprites).append(labels).append('\n').toString();
    }

    /** Window point (x, y with y down) at the centre of the node's content rectangle. */
    static float[] centre(g n) {
        float s0 = 1f, s1 = 1f, t0 = 0f, t1 = 0f;
        for (g m = n; m != null; m = m.parent) {
            final float apx = m.ax * m.w, apy = m.ay * m.h;
            final float m0 = m.x + (m.relAnchor ? 0f : apx) - m.sx * apx;
            final float m1 = m.y + (m.relAnchor ? 0f : apy) - m.sy * apy;
            t0 = m.sx * t0 + m0;
            t1 = m.sy * t1 + m1;
            s0 *= m.sx;
            s1 *= m.sy;
        }
        return new float[] { t0 + s0 * n.w / 2f, a().b().b - (t1 + s1 * n.h / 2f) };
    }
}
