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
			if (node instanceof org.cocos2d.e.c && name.equals(((org.cocos2d.e.c) node).z_name())
					&& ((org.cocos2d.e.c) node).z_enabled() && node.w > 0f && node.h > 0f) {
				return (org.cocos2d.e.c) node;
			}
		}
		return null;
	}

	/** Window point (x, y with y down) at the centre of the node's content rectangle. */
	public static float[] centre(g n) {
		return b.centre(n);
	}

	/** Texts of the labels (plain and atlas) of the running scene that are shown, one a line. */
	public static String texts() {
		final StringBuilder all = new StringBuilder();
		for (g node : shownNodes()) {
			if (node instanceof c || node instanceof f) {
				all.append(node instanceof c ? ((c) node).text : ((f) node).text).append('\n');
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
