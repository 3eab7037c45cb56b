package org.cocos2d.f;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Test access to the engine stand-in: the running screen, and where a node sits on the window.
 */
public final class Probe {

	private Probe() {
	}

	/** The running scene, or null. */
	public static org.cocos2d.d.b scene() {
		return (org.cocos2d.d.b) b.a().running;
	}

	/** The screen's layer: the first child of the running scene that is a layer but not a menu. */
	public static org.cocos2d.d.a_2 layer() {
		if (b.a().running == null) {
			return null;
		}
		for (g kid : b.a().running.kids) {
			if (kid instanceof org.cocos2d.d.a_2 && !(kid instanceof org.cocos2d.e.a_2)) {
				return (org.cocos2d.d.a_2) kid;
			}
		}
		return null;
	}

	/** Nodes of the running scene that are shown (visible through all their ancestors). */
	public static List<g> shownNodes() {
		final List<g> nodes = new ArrayList<g>();
		if (b.a().running != null) {
			b.a().running.collect(nodes, true);
		}
		return nodes;
	}

	/** The shown, enabled menu item whose selector is the given name, or null. */
	public static org.cocos2d.e.c item(String name) {
		for (g node : shownNodes()) {
			if (node instanceof org.cocos2d.e.c && name.equals(selector((org.cocos2d.e.c) node))
					&& enabled((org.cocos2d.e.c) node) && node.w > 0f && node.h > 0f) {
				return (org.cocos2d.e.c) node;
			}
		}
		return null;
	}

	/** Window point (x, y with y down) at the centre of the node's content rectangle. */
	public static float[] centre(g n) {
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
		return new float[] { t0 + s0 * n.w / 2f, b.a().b().b - (t1 + s1 * n.h / 2f) };
	}

	private static String selector(org.cocos2d.e.c item) {
		return (String) read(item, "selector");
	}

	private static boolean enabled(org.cocos2d.e.c item) {
		return (Boolean) read(item, "e_3");
	}

	private static Object read(org.cocos2d.e.c item, String field) {
		try {
			final Field f = org.cocos2d.e.c.class.getDeclaredField(field);
			f.setAccessible(true);
			return f.get(item);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Texts of the labels (plain and atlas) of the running scene that are shown, one a line. */
	public static String texts() {
		final StringBuilder all = new StringBuilder();
		for (g node : shownNodes()) {
			if (node instanceof c || node instanceof f) {
				try {
					final Field text = (node instanceof c ? c.class : f.class).getDeclaredField("text");
					text.setAccessible(true);
					all.append(text.get(node)).append('\n');
				} catch (ReflectiveOperationException e) {
					throw new AssertionError(e);
				}
			}
		}
		return all.toString();
	}

	/** Resource id of the last sound effect or voice the sound engine played. */
	public static int lastSound() {
		try {
			final Field f = org.cocos2d.h.a_2.class.getDeclaredField("lastEffect");
			f.setAccessible(true);
			return (Integer) f.get(org.cocos2d.h.a_2.a());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs one engine frame (scene change, actions, ticks) on the calling thread. */
	public static void frame() {
		try {
			final java.lang.reflect.Method m = b.class.getDeclaredMethod("frame");
			m.setAccessible(true);
			m.invoke(b.a());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
