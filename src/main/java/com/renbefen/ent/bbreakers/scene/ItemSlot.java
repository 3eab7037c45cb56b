/*
 * Settings screen with three volume sliders and a sensitivity slider. The constructor builds the
 * layout, places each slider, and fills them through switchScene from SoundManager volume ratios
 * and the saved sensitivity. Touch events are mapped to design coordinates and passed to
 * handleTouch, which moves at most one slider and writes the result straight back to SoundManager.
 * Nothing reaches the save file until ensureBoard runs on the credit or BACK message. It stores
 * each volume as its ratio times 1024 and sensitivity times 200 in SaveManager.saveData, then
 * writes the save.
 */
package com.renbefen.ent.bbreakers.scene;

public final class ItemSlot {
	final ShopScene owner;

	short kind;

	org.cocos2d.f.i sprite = null;

	org.cocos2d.f.c label = null;

	public org.cocos2d.f.c titleLabel = null;
	public org.cocos2d.f.c subtitleLabel = null;
	public org.cocos2d.f.c valueLabel = null;

	public ItemSlot(ShopScene ref) {
		this.owner = ref;
	}
}
