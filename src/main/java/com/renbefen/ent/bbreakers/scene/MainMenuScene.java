/*
 * Records the newest instance in the static field, then passes a new StageSelectScene to b.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class MainMenuScene extends ScaledLayer {
	public static MainMenuScene instance = null;

    public MainMenuScene() {
        super();
        MainMenuScene.instance = this;
       	b(new StageSelectScene());
    }
}
