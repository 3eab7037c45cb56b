/*
 * Runs a status screen. initialize lays out nodes from the ステータス.csv layout, then fills labels, an
 * experience gauge and equipment entries from SaveManager.saveData and ItemTable. Named events
 * arrive in a(sender, name): dialog answers are handled first, with buttonMenu's tag remembering
 * which question is open. The other names switch scenes unless the dialog background's y() is
 * true. The second accessory slot depends on saveData[65]; buying it takes 100 from saveData[3],
 * sets that flag and writes the save.
 */
package com.renbefen.ent.bbreakers.scene;

import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.ItemTable;
import com.renbefen.ent.bbreakers.LevelTable;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.StringResources;
import com.renbefen.ent.bbreakers.Tracker;
import com.renbefen.ent.bbreakers.scene2.BaseScene;
import com.renbefen.ent.bbreakers.scene2.DialogWindow;
import com.renbefen.ent.bbreakers.scene2.LayoutLoader;
import com.renbefen.ent.bbreakers.scene2.SoundManager;

public final class ShopScene2 extends BaseScene {
	/**
	 * A shared ItemTable that supplies item names and attack or defense bonuses by item id.
	 */
	ItemTable game = ItemTable.getInstance();
	/**
	 * Filled by nodes.load in initialize; findItem, addChildCentered and getPosition all look up
	 * ids from that CSV, so they must run after the load.
	 */
	LayoutLoader nodes = new LayoutLoader();

	/**
	 * The tag holds buyaccessory2 while the purchase question is open and bpget after a shortfall
	 * message, which steers what dialog_yes does.
	 */
	protected DialogWindow buttonMenu;

	private org.cocos2d.f.c goldLabel;
	private org.cocos2d.f.c levelLabel;
	private org.cocos2d.f.c expLabel;
	private org.cocos2d.f.c statLabel1;
	private org.cocos2d.f.c statLabel2;
	private org.cocos2d.f.c statLabel3;
	private org.cocos2d.f.c weaponLabel;
	private org.cocos2d.f.c shieldLabel;
	private org.cocos2d.f.c armorLabel;
	private org.cocos2d.f.c accessoryLabel;
	private org.cocos2d.f.c accessory2Label;
	private org.cocos2d.f.c weaponValue;
	private org.cocos2d.f.c shieldValue;
	private org.cocos2d.f.c armorValue;

	protected ShopScene2() {
		SoundManager.playBgm(1);
	}

	@Override
	public final void initialize() {
		Tracker.logFormatted("%s", "SceneStatus");
		showStart();

		b(AssetLoader.loadImage("ui/_bg_shop_mask.png"));
		nodes.load(this, "ステータス.csv", "ui");
		LevelTable levelTable = new LevelTable();
		levelTable.applyStats();

		goldLabel = org.cocos2d.f.c.a(new StringBuilder(String.valueOf(SaveManager.saveData[10])).toString(), org.cocos2d.j.e.b(), org.cocos2d.f.e.LEFT, "", 24);
		nodes.addChildCentered("j3ks5k5x", goldLabel);
		goldLabel.c(-150, 0);
		// offset into consecutive string resources
		levelLabel = org.cocos2d.f.c.a(StringResources.getString(SaveManager.saveData[50] + 2131034128), org.cocos2d.j.e.b(), org.cocos2d.f.e.LEFT, "", 20);
		nodes.addChildCentered("gtf12lkm", levelLabel);
		levelLabel.c(-85, 0);

		// Measures experience within the current level, with L = saveData[10]: the span is
		// base(L+1) - base(L) and progress is saveData[11] - base(L). For bases 100 and 250 and
		// saveData[11] = 175, the label reads 75 / 150.
		double maxExp = levelTable.getBaseValue(SaveManager.saveData[10] + 1) - levelTable.getBaseValue(SaveManager.saveData[10]);
		double curExp = SaveManager.saveData[11] - levelTable.getBaseValue(SaveManager.saveData[10]);
		expLabel = org.cocos2d.f.c.a(new StringBuilder(String.valueOf((int)curExp)).append(" / ").append((int)maxExp).toString(), org.cocos2d.j.e.b(), org.cocos2d.f.e.RIGHT, "", 24);
		nodes.addChildCentered("jxv0gkvi", expLabel);
		expLabel.c(-50, 25);
		addButton(4, "ui/gage_pc_exp.png", nodes.getPosition("jxv0gkvi", 0, 0));
		// The gauge gets a percentage, 50.0 in that example; if the two bases are equal, the
		// double division gives NaN or infinity instead of throwing.
		animations[4].b((float) (curExp / maxExp * 100.0));

		statLabel1 = org.cocos2d.f.c.a(new StringBuilder(String.valueOf(SaveManager.saveData[12])).toString(), "", 24);
		nodes.addChildCentered("bkn4dbtz", statLabel1);
		statLabel1.c(60, 0);
		statLabel2 = org.cocos2d.f.c.a(new StringBuilder(String.valueOf(SaveManager.saveData[13])).toString(), "", 24);
		nodes.addChildCentered("1grrw4jp", statLabel2);
		statLabel2.c(60, 0);
		statLabel3 = org.cocos2d.f.c.a(new StringBuilder(String.valueOf(SaveManager.saveData[14])).toString(), "", 24);
		nodes.addChildCentered("y32zwj1n", statLabel3);
		statLabel3.c(60, 0);

		a(nodes.findItem("iweapon").node, 3);
		a(nodes.findItem("ishield").node, 3);
		a(nodes.findItem("iarmor").node, 3);
		a(nodes.findItem("iaccessory").node, 3);
		a(nodes.findItem("iaccessory2").node, 3);
		a(nodes.findItem("locked").node, 4);

		a(nodes.findItem("atl").node, false);
		a(nodes.findItem("def1").node, false);
		a(nodes.findItem("def2").node, false);

		a(nodes.findItem("atl").node, 4);
		a(nodes.findItem("def1").node, 4);
		a(nodes.findItem("def2").node, 4);
		nodes.findItem("iweapon").node.d(.5f);
		nodes.findItem("ishield").node.d(.5f);
		nodes.findItem("iarmor").node.d(.5f);
		nodes.findItem("iaccessory").node.d(.5f);
		nodes.findItem("iaccessory2").node.d(.5f);
		nodes.findItem("iweapon").node.c(-16, 16);
		nodes.findItem("ishield").node.c(-16, 16);
		nodes.findItem("iarmor").node.c(-16, 16);
		nodes.findItem("iaccessory").node.c(-16, 16);
		nodes.findItem("iaccessory2").node.c(-16, 16);

		((org.cocos2d.f.i) nodes.findItem("locked").node).a(192);
		if (SaveManager.saveData[65] == 1) { nodes.findItem("locked").node.e(false); }

		// Equipped item ids come from saveData[100] to [104], in the order weapon, shield, armor,
		// accessory, second accessory; all five get a name label.
		weaponLabel = org.cocos2d.f.c.a(game.getItemName(SaveManager.saveData[100]), org.cocos2d.j.e.a(200, 60), org.cocos2d.f.e.LEFT, "", 20);
		nodes.addChildCentered("lweapon", weaponLabel);
		weaponLabel.c(15, 25);
		shieldLabel = org.cocos2d.f.c.a(game.getItemName(SaveManager.saveData[101]), org.cocos2d.j.e.a(200, 60), org.cocos2d.f.e.LEFT, "", 20);
		nodes.addChildCentered("lshield", shieldLabel);
		shieldLabel.c(15, 25);
		armorLabel = org.cocos2d.f.c.a(game.getItemName(SaveManager.saveData[102]), org.cocos2d.j.e.a(200, 60), org.cocos2d.f.e.LEFT, "", 20);
		nodes.addChildCentered("larmor", armorLabel);
		armorLabel.c(15, 25);
		accessoryLabel = org.cocos2d.f.c.a(game.getItemName(SaveManager.saveData[103]), org.cocos2d.j.e.a(200, 60), org.cocos2d.f.e.LEFT, "", 20);
		nodes.addChildCentered("laccessory", accessoryLabel);
		accessoryLabel.c(15, 25);
		accessory2Label = org.cocos2d.f.c.a(game.getItemName(SaveManager.saveData[104]), org.cocos2d.j.e.a(200, 60), org.cocos2d.f.e.LEFT, "", 20);
		nodes.addChildCentered("laccessory2", accessory2Label);
		accessory2Label.c(15, 25);

		// Only weapon, shield and armor get a value label: the weapon shows its attack bonus, and
		// shield and armor show their defense bonus, each added under the same node as the name.
		weaponValue = org.cocos2d.f.c.a(new StringBuilder(String.valueOf(game.getAtkBonus(SaveManager.saveData[100]))).toString(), org.cocos2d.j.e.a(200, 60), org.cocos2d.f.e.LEFT, "", 20);
		nodes.addChildCentered("lweapon", weaponValue);
		weaponValue.c(100, -5);
		shieldValue = org.cocos2d.f.c.a(new StringBuilder(String.valueOf(game.getDefBonus(SaveManager.saveData[101]))).toString(), org.cocos2d.j.e.a(200, 60), org.cocos2d.f.e.LEFT, "", 20);
		nodes.addChildCentered("lshield", shieldValue);
		shieldValue.c(100, -5);
		armorValue = org.cocos2d.f.c.a(new StringBuilder(String.valueOf(game.getDefBonus(SaveManager.saveData[102]))).toString(), org.cocos2d.j.e.a(200, 60), org.cocos2d.f.e.LEFT, "", 20);
		nodes.addChildCentered("larmor", armorValue);
		armorValue.c(100, -5);

		buttonMenu = new DialogWindow(this);
		a(buttonMenu.background, 5);
		buttonMenu.showMode(4);
	}

	@Override
	public final void a(Object sender, String name) {
		// The outer catch swallows any exception thrown while handling an event, so a failing
		// branch just ends the handling.
		try {
			super.a(sender, name);

			// The base class sees every event, but nothing below runs while isBusy() is true.
			if (!isBusy()) {
				if (name.equals("dialog_yes")) {
					SoundManager.playSe(7);
					if (buttonMenu.getTag().equals("buyaccessory2")) {
						// The purchase needs at least 100 in saveData[3]. With 99, the dialog
						// shows the shortfall formatted from 100 and the current amount, and the
						// tag becomes bpget so the next yes opens RewardScene. With 130, the
						// balance drops to 30.
						if (SaveManager.saveData[3] < 100) {
							buttonMenu.titleLabel.a(StringResources.getFormattedString(R.string.n_bplack, new Object[] { 100, SaveManager.saveData[3] }));
							buttonMenu.showMode(1);
							buttonMenu.setTag("bpget");
							buttonMenu.fadeIn();
						} else {
							// Both values change in memory before writeSave, and a failed write is
							// swallowed, leaving them changed in memory.
							try {
								SaveManager.saveData[3] -= 100;
								SaveManager.saveData[65] = 1;
								SaveManager.writeSave();
							} catch (Exception ex) { }

							nodes.findItem("locked").node.e(false);
							buttonMenu.fadeIn();
							buttonMenu.showMode(0);
							buttonMenu.titleLabel.a(String.format(StringResources.getString(R.string.s_buyaccessory2end)));
						}
					} else if (buttonMenu.getTag().equals("bpget")) {
						replaceScene(new RewardScene());
					}
				}
				if (name.equals("dialog_no")) {
					SoundManager.playSe(7);
					SoundManager.playSe(8);
					buttonMenu.fadeOut();
				}
				if (name.equals("dialog_ok")) {
					SoundManager.playSe(7);
					buttonMenu.fadeOut();
				}
				if (name.equals("dialog_up")) SoundManager.playSe(7);
				if (name.equals("dialog_down")) SoundManager.playSe(7);

				// The dialog names above are always handled; the navigation names below are
				// skipped whenever the dialog background's y() is true.
				if (buttonMenu != null && buttonMenu.background.y()) return;
				if (name.equals("back")) {
					SoundManager.playSe(8);
					replaceScene(new MainMenuScene());
				}
				// StageScreen's first argument follows the entry (weapon 1, armor 2, shield 3,
				// accessory 4); the second argument is 1 only for the second accessory slot.
				if (name.equals("lweapon")) {
					SoundManager.playSe(7);
					replaceScene(new StageScreen(1, 0));
				}
				if (name.equals("lshield")) {
					SoundManager.playSe(7);
					replaceScene(new StageScreen(3, 0));
				}
				if (name.equals("larmor")) {
					SoundManager.playSe(7);
					replaceScene(new StageScreen(2, 0));
				}
				if (name.equals("laccessory")) {
					SoundManager.playSe(7);
					replaceScene(new StageScreen(4, 0));
				}
				if (name.equals("laccessory2")) {
					SoundManager.playSe(7);
					// An unbought second slot opens the purchase question instead, tagged
					// buyaccessory2 so that dialog_yes runs the purchase.
					if (SaveManager.saveData[65] == 1) replaceScene(new StageScreen(4, 1));
					else {
						buttonMenu.fadeIn();
						buttonMenu.setTag("buyaccessory2");
						buttonMenu.showMode(1);
						buttonMenu.titleLabel.a(String.format(StringResources.getString(R.string.s_buyaccessory2)));
					}
				}
				if (name.equals("CHANGE")) {
					SoundManager.playSe(7);
					SoundManager.playVoiceSlot(37);
					replaceScene(new NavigationLauncher());
				}
			}
		} catch (Exception ex) { }
	}

	@Override
	public final void update() { }
	@Override
	public final boolean a(MotionEvent touchEvent) { super.a(touchEvent); org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(touchEvent.getX(), touchEvent.getY())); return true; }
	@Override
	public final boolean d(MotionEvent touchEvent) { super.d(touchEvent); org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(touchEvent.getX(), touchEvent.getY())); return true; }
	@Override
	public final boolean c(MotionEvent touchEvent) { super.c(touchEvent); org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(touchEvent.getX(), touchEvent.getY())); return true; }
	@Override
	public final boolean b(MotionEvent touchEvent) { super.b(touchEvent); org.cocos2d.f.b.a().a(org.cocos2d.j.c.b(touchEvent.getX(), touchEvent.getY())); return true; }
}
