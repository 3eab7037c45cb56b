/*
 * Holds one row of the equipment list: its item id, its owning layer, and a background and labels
 * that stay null until the layer fills them.
 */
package com.renbefen.ent.bbreakers.scene;

public final class EquipItem {
	org.cocos2d.f.i background; // アイテム表示背景画像
	org.cocos2d.f.c moneyText; // お金ラベル
	public org.cocos2d.f.c priceText;
	public org.cocos2d.f.c nameText; // アイテム名ラベル
	public org.cocos2d.f.c tierText;
	int itemId;
	final EquipLayer owner;

	public EquipItem(EquipLayer parent) {
		owner = parent;
		background = null;
		moneyText = null;
		priceText = null;
		nameText = null;
		tierText = null;
	}
}
