/*
 * ScaledLayer that keeps the given index in a public field and hosts an EquipLayer built with
 * itself and the stage.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class StageScreen extends ScaledLayer {
	public int index;

	/**
	 * コンストラクタ
	 */
	public StageScreen(final int stage, final int index) {
		this.index = index;
		b(new EquipLayer(this, stage));
	}
}
