/*
 * Wraps a new SplashScene in a ScaledLayer by passing it to b() on construction.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class WrapperScene extends ScaledLayer {

	public WrapperScene() {
		b(new SplashScene());
	}

}
