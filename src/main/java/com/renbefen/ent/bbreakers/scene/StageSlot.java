/*
 * Plain holder grouping an index with its icon, select and lock images and two labels.
 */
package com.renbefen.ent.bbreakers.scene;

public final class StageSlot {
	public int index;

    public org.cocos2d.f.i icon;
    public org.cocos2d.f.i selectIcon;
    public org.cocos2d.f.i lockIcon;
    public org.cocos2d.f.c nameLabel;
    public org.cocos2d.f.c valueLabel;
}
