/*
 * Scaled layer hosting a ShopScene, built with kind 0 by the no-argument constructor and 2 by the
 * other.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class SceneHost2 extends ScaledLayer {
	public SceneHost2() {
		b(new ShopScene(this, (short) 0));
	}

	public SceneHost2(short shopType) {
		b(new ShopScene(this, (short) 2));
	}
}
