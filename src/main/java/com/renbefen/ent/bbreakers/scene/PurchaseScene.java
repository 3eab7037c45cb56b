/*
 * Wraps a new PurchaseLayer in a ScaledLayer by passing it to b() on construction.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class PurchaseScene extends ScaledLayer {
	public PurchaseScene() {
		b(new PurchaseLayer());
	}
}
