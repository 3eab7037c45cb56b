/*
 * Hosts an OpeningScene inside this scaled layer through b().
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class OpeningLauncher extends ScaledLayer {
	public OpeningLauncher(){
		b(new OpeningScene());
	}
}
