package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.ScaledLayer;

/**
 * 自動変遷のスプラッシュ画面
 */
public final class TransitionScene extends ScaledLayer {

	/**
	 * コンストラクタ
	 */
	public TransitionScene( ) {
		// タッチなしにする
		b(new TransitionLayer(this));
	}

}
