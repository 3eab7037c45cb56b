/*
 * Hosts a TimedTransitionScene built with this layer, and keeps the given index.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class IdScene extends ScaledLayer {
	final int index;
	public IdScene(int index){
		this.index = index;
		b(new TimedTransitionScene(this));
	}
	
	
}
