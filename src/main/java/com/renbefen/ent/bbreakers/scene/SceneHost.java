/*
 * Hosts an OptionScene through b() and passes this layer to it.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class SceneHost extends ScaledLayer {
	public SceneHost()
	{
		b(new OptionScene(this));
	}

}
