/*
 * Creates the title screen by placing a new TitleScene inside a ScaledLayer.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class TitleLayer extends ScaledLayer {
	public TitleLayer() {
		TitleScene cs = new TitleScene();
		b(cs);
	}
}
