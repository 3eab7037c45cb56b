/*
 * Hosts a CharacterSelectScene; the static needsRefresh flag asks it to rebuild its display.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class NavigationLauncher extends ScaledLayer {
	public static boolean needsRefresh = false;
	public NavigationLauncher(){
		b(new CharacterSelectScene());
	}
}
