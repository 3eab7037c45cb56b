package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

/**
 * Scene that hosts a {@link StageResultLayer} for one stage.
 */
public final class BattleScene extends ScaledLayer
{
	/**
	 * Stage ID.
	 */
	final int stageId;

	/**
	 * Constructor for BattleScene.
	 * @param idx the stage id
	 */
	public BattleScene(int idx)
	{
		this.stageId = idx;

		// stageId is assigned before the layer is made, and this scene is passed to it.
		this.b(new StageResultLayer(this));
	}
}
