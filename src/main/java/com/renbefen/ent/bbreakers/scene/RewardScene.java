/*
 * Wraps a new RewardLayer in a ScaledLayer by passing it to b() on construction.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class RewardScene extends ScaledLayer {
	public RewardScene() {
		b(new RewardLayer());
	}
}
