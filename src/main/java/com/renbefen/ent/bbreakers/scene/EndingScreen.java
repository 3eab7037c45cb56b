/*
 * Screen that wraps a new EndingScene in a ScaledLayer.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class EndingScreen extends ScaledLayer {

	public EndingScreen() {
		b(new EndingScene());
	}
}
