/*
 * Shows three help pages as sprites, steps between them with BACK and NEXT, and leaves to a
 * LayerHostScene when the user steps past either end. initialize loads the layout, adds the page
 * counter label and the sprites, and leaves only page 0 switched on. The event handler then moves
 * pageIndex and swaps the sprite actions.
 */
package com.renbefen.ent.bbreakers.scene;

import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.LayoutLoader;
import com.renbefen.ent.bbreakers.scene2.SoundManager;
import game.util.PositionPresets;

public final class BluetoothDescriptionScene extends BaseScene{
	
	final ContainerLayer parentScene;
	
	protected BluetoothDescriptionScene(ContainerLayer parentScene)
	{
		this.parentScene = parentScene;
	}
	
	int pageCount = 3;
	int pageIndex = 0;
	LayoutLoader menu = new LayoutLoader();
	org.cocos2d.f.c pageLabel = null;

	@Override
	public final void update() {}

	@Override
	public final void a(final Object o, final String value) {
		try{
			super.a(o, value);
			
			// Button values are ignored while the base scene reports busy.
			if (isBusy()){
				return;
			}
			if (value.equals("BACK")){
				SoundManager.playSe(8);
				
				pageIndex--;
				// BACK from page 0 leaves the scene; from page 2 the label reads "2 / 3", sprite 2
				// gets the d.d action, and sprite 1 gets e(true) and the c.d action.
				if (pageIndex < 0){
					replaceScene(new LayerHostScene());
				}else{
					pageLabel.a((pageIndex + 1) + " / " + 3);
					
					// アニメーション
					sprites[pageIndex + 1].a(org.cocos2d.a.c.d.d(0.3f));
					sprites[pageIndex].e(true);
					sprites[pageIndex].a(org.cocos2d.a.c.c.d(0.3f));
					
				}
			}
			
			if (value.equals("NEXT")){
				SoundManager.playSe(7);
				pageIndex++;
				// NEXT on the last page (index 2 becomes 3) leaves the scene instead of touching
				// sprites[3].
				if (pageIndex >= pageCount){
					replaceScene(new LayerHostScene());
				}else{
					pageLabel.a((pageIndex + 1) + " / " + 3);

					// アニメーション
					sprites[pageIndex - 1].a(org.cocos2d.a.c.d.d(0.3f));
					
					
					sprites[pageIndex].e(true);
					sprites[pageIndex].a(org.cocos2d.a.c.c.d(0.3f));
					
				}
			}	
			
			
		}catch(Exception ex){			
		}
	}


	
	@Override
	public final void initialize()
	{
		Tracker.logFormatted("%s", "SceneModeBluetoothDescription");
		
		showStart();
		
		menu.load(this, "bluetooth.csv", "ui");
		
		pageLabel = org.cocos2d.f.c.a("1 / " + 3, org.cocos2d.j.e.a(180f, 100f), org.cocos2d.f.e.LEFT, "", 36f);
		menu.addChildCentered("BACK", pageLabel);
		pageLabel.c(230f, 20f);
		
		menu.findItem("NEXT").node.e(-1f);
		
		addSprite(0, "bluetooth/0.png", PositionPresets.presetOffset(0, 0, 40));		
		addSprite(1, "bluetooth/1.png", PositionPresets.presetOffset(0, 0, 40));		
		addSprite(2, "bluetooth/2.png", PositionPresets.presetOffset(0, 0, 40));
		
		// 初期化
		for (int i = 0; i < pageCount; i++){
			sprites[i].e(false);
		}
		
		sprites[0].e(true);
	}
}
