package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

/**
 * Scaled layer whose constructor hands a new FriendScene to b.
 */
public final class EquipScene extends ScaledLayer {

	public EquipScene() {
		this.b(new FriendScene());
	}
}
