/*
 * Touch-less splash step: update counts frames in frameCount3, and its equality checks fire each
 * step once. At 15 it sets f_2 on org.cocos2d.f.b.a() to 5 and runs the texture-release and
 * b(true) calls, at 17 it calls System.gc, and at 20 it fades to PurchaseScene.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.scene2.BaseScene;

/**
 * 自動変遷のスプラッシュ画面
 */
public final class TransitionLayer extends BaseScene {
	final TransitionScene owner;

	int frameCount3 = 0;

	/**
	 * コンストラクタ
	 * タッチなしBaseLayerを作る
	 */
	protected TransitionLayer(TransitionScene layer) {
			super(false);
			owner = layer;
		}

	/**
	 * 毎フレームの処理
	 */
	@Override
		public final void update( ) {

			frameCount3 += 1;

			// 15フレーム経過したら
			if ((frameCount3 == 15)) {
				org.cocos2d.f.b.a().f_2 = 5;

				// テクスチャ解放
				org.cocos2d.f.l.a( ).c( );

				org.cocos2d.f.b.a().b( true );
			}
			else if ((frameCount3 == 17)) {
				// GCを入れて最適化
				System.gc( );
			}

			// 次のシーンへ移行
			else if ((frameCount3 == 20)) {
				replaceSceneWithFade(new PurchaseScene(), false);
			}
		}

	/**
	 * 初期化処理
	 */
	@Override
		public final void initialize( ) {

		}
}
