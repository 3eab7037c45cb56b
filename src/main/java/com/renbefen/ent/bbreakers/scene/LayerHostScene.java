/*
 * Scaled layer whose constructor hands a new BluetoothLobbyScene to the inherited b method.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

public final class LayerHostScene extends ScaledLayer {

	/**
	 * 既定のコンストラクタ
	 */
	public LayerHostScene( ) {
		b(new BluetoothLobbyScene());
	}
}
