package com.renbefen.ent.bbreakers.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.Game;
import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;

import java.util.Arrays;

import org.cocos2d.f.Probe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The status screen (ShopScene2) and the equipment lists (EquipLayer). */
@RunWith(RobolectricTestRunner.class)
public class StatusEquipTest {

	private Game game;

	@Before
	public void outsideASession() {
		GameSettings.gamePaused = false;
	}

	private void status() {
		game.tap("START");
		game.waitFor(StageSelectScene.class, 200);
		game.tap("status");
		game.waitFor(ShopScene2.class, 60);
		game.settle(60);
	}

	/** The weapon slot lists owned weapons with ATK/DEF before and after; yes equips, and the save keeps it. */
	@Test
	public void equipOwnedWeapon() {
		game = Game.startPastTutorial();
		SaveManager.records[1].count = 1;
		status();
		// Level 1: HP 300, ATK 100, DEF 20 (lvtable.csv), and the starting weapon.
		assertTrue(Probe.texts().contains("300\n100\n20\nブロンズソード\n10\n"));
		game.tap("lweapon");
		game.waitFor(EquipLayer.class, 60);
		game.settle(60);
		game.tapAt(300, 505);
		game.frames(15);
		// ATK 100 + 10 now, 100 + 25 with the iron sword; DEF 20 + 10 + 10 + 2 both ways.
		assertTrue(Probe.texts().contains("110\n125\n42\n42\n"));
		game.tap("select");
		assertTrue(Probe.texts().contains(game.activity.getString(R.string.s_dhy7grcn, "アイアンソード")));
		game.tap("dialog_yes");
		game.frames(15);
		// A quick drag just past the last row, released in the middle row, selects nothing.
		game.touch(MotionEvent.ACTION_DOWN, 300, 400);
		game.touch(MotionEvent.ACTION_MOVE, 300, 340);
		game.frames(5);
		game.touch(MotionEvent.ACTION_UP, 300, 340);
		game.frames(15);
		game.tap("back");
		game.waitFor(ShopScene2.class, 60);
		game.settle(60);
		assertTrue(Probe.texts().contains("アイアンソード\n25\n"));
		Arrays.fill(SaveManager.saveData, 0);
		SaveManager.loadSave();
		assertEquals(1, SaveManager.saveData[100]);
	}

	/**
	 * The second accessory slot costs 100 BP (too few: the shortfall); once bought it takes an
	 * accessory, but not the one piece already worn in the first slot.
	 */
	@Test
	public void secondAccessorySlot() {
		game = Game.startPastTutorial();
		SaveManager.records[1201].count = 1;
		status();
		game.tap("laccessory2");
		assertTrue(Probe.texts().contains(game.activity.getString(R.string.s_buyaccessory2)));
		game.tap("dialog_yes");
		assertTrue(Probe.texts().contains(game.activity.getString(R.string.n_bplack, 100, 0)));
		game.tap("dialog_no");
		game.frames(15);
		SaveManager.saveData[3] = 150;
		game.tap("laccessory2");
		game.tap("dialog_yes");
		assertTrue(Probe.texts().contains(game.activity.getString(R.string.s_buyaccessory2end)));
		assertEquals(50, SaveManager.saveData[3]);
		assertEquals(1, SaveManager.saveData[65]);
		game.tap("dialog_ok");
		game.frames(15);

		game.tap("laccessory2");
		final EquipLayer equip = game.waitFor(EquipLayer.class, 60);
		game.settle(60);
		final float row1 = Probe.centre(equip.listItems[1].background)[1];
		game.tap("select");
		game.tap("dialog_yes");
		game.frames(10);
		assertEquals(5000, SaveManager.saveData[104]);
		// The rebuilt list keeps its rows in place.
		assertEquals(row1, Probe.centre(equip.listItems[1].background)[1], 0f);
		game.tapAt(300, 505);
		game.frames(15);
		game.tap("select");
		game.tap("dialog_yes");
		game.frames(10);
		game.tap("back");
		game.waitFor(ShopScene2.class, 60);
		game.settle(60);
		assertFalse(Probe.shownNodes().contains(((ShopScene2) game.screen()).nodes.findItem("locked").node));
		Arrays.fill(SaveManager.saveData, 0);
		SaveManager.loadSave();
		assertEquals(1201, SaveManager.saveData[104]);
		assertEquals(1200, SaveManager.saveData[103]);
		assertEquals(50, SaveManager.saveData[3]);
	}
}
