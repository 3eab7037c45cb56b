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

/** The shop (ShopScene): buy and craft for MONEY, sell, and the BP shop. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	private Game game;
	private ShopScene shop;

	@Before
	public void outsideASession() {
		GameSettings.gamePaused = false;
	}

	private void shop() {
		game.tap("START");
		game.waitFor(StageSelectScene.class, 200);
		game.tap("shop");
		shop = game.waitFor(ShopScene.class, 60);
		game.settle(60);
	}

	/** Taps the row under the centre one; the list moves up by one row. */
	private void nextRow() {
		game.tapAt(300, 505);
		game.frames(15);
	}

	private void drag(float fromY, float toY) {
		game.touch(MotionEvent.ACTION_DOWN, 300, fromY);
		game.touch(MotionEvent.ACTION_MOVE, 300, toY);
		game.frames(5);
		game.touch(MotionEvent.ACTION_UP, 300, toY);
		game.frames(10);
	}

	private void says(int id, Object... args) {
		assertTrue(Probe.texts().contains(game.activity.getString(id, args)));
	}

	/** Buying, selling and the BP shop change MONEY, BP and the counts, and the save keeps them. */
	@Test
	public void buySellAndBpShop() {
		game = Game.startPastTutorial();
		SaveManager.saveData[15] = 1000;
		SaveManager.saveData[3] = 100;
		shop();
		game.tap("select");
		says(R.string.s_dgy7grcn, "アイアンソード", 300);
		game.tap("dialog_yes");
		game.tap("dialog_no");
		assertEquals(700, SaveManager.saveData[15]);
		assertEquals(1, SaveManager.records[1].count);
		game.frames(15);

		game.tap("sell");
		nextRow();
		game.tap("select");
		game.tap("dialog_yes");
		says(R.string.s_sellend, "アイアンソード");
		assertEquals(850, SaveManager.saveData[15]);
		game.tap("dialog_ok");
		game.frames(15);

		game.tap("create");
		game.tap("select");
		says(R.string.s_nobp, "ブレイブソード");
		game.tap("dialog_no");
		game.frames(15);
		nextRow();
		game.tap("select");
		game.tap("dialog_yes");
		game.tap("dialog_no");
		game.frames(15);
		game.tap("select");
		game.tap("dialog_yes");
		game.waitFor(PurchaseLayer.class, 300);
		Arrays.fill(SaveManager.saveData, 0);
		SaveManager.loadSave();
		assertEquals(850, SaveManager.saveData[15]);
		assertEquals(0, SaveManager.saveData[3]);
		assertEquals(0, SaveManager.records[1].count);
		assertEquals(1, SaveManager.records[1205].count);
	}

	/**
	 * Recipes of itemtable.csv: an item is listed once its stage is cleared; missing materials are
	 * named with the number still needed; then MONEY is checked; crafting spends both.
	 */
	@Test
	public void craftingNeedsMaterialsAndMoney() {
		game = Game.startPastTutorial();
		SaveManager.saveData[203] = 2;
		SaveManager.saveData[15] = 1000;
		SaveManager.records[4000].count = 1;
		shop();
		assertEquals(2, shop.rows[1].kind);
		for (int r = 0; r < shop.rowCount; r++) {
			assertFalse(shop.rows[r].kind == 3);
		}
		nextRow();
		assertTrue(Probe.texts().contains("鉄鉱石 ×2"));
		game.tap("select");
		assertTrue(Probe.texts().contains(game.activity.getString(R.string.s_nomaterial, "シルバーソード")
				+ game.activity.getString(R.string.s_materials2, "鉄鉱石", 1).trim()));
		game.tap("dialog_ok");
		game.frames(15);
		SaveManager.records[4000].count = 2;
		game.tap("select");
		says(R.string.s_dg1uuggg, "シルバーソード");
		game.tap("dialog_ok");
		game.frames(15);
		SaveManager.saveData[15] = 1500;
		game.tap("select");
		says(R.string.s_materialuse, "シルバーソード", 1200);
		game.tap("dialog_yes");
		says(R.string.s_buyend2equip, "シルバーソード");
		assertEquals(300, SaveManager.saveData[15]);
		assertEquals(0, SaveManager.records[4000].count);
		assertEquals(1, SaveManager.records[2].count);
		game.tap("dialog_yes");
		assertEquals(2, SaveManager.saveData[100]);
	}

	/** The equipped item cannot be sold; the sell count stays within what is owned; a sold-out row leaves the list. */
	@Test
	public void sellingCountsAndRows() {
		game = Game.startPastTutorial();
		SaveManager.records[1].count = 3;
		SaveManager.records[100].count = 1;
		shop();
		game.tap("sell");
		game.tap("select");
		says(R.string.s_osajoisv, "ブロンズソード");
		game.tap("dialog_ok");
		game.frames(15);
		nextRow();
		final float centre = Probe.centre(shop.rows[1].sprite)[1];
		game.tap("select");
		for (int i = 0; i < 3; i++) {
			game.tap("dialog_up");
		}
		says(R.string.s_dlgselll, "アイアンソード", 450);
		game.tap("dialog_down");
		game.tap("dialog_yes");
		assertEquals(300, SaveManager.saveData[15]);
		assertEquals(1, SaveManager.records[1].count);
		game.tap("dialog_ok");
		game.frames(15);
		game.tap("select");
		game.tap("dialog_yes");
		game.frames(5);
		assertEquals(450, SaveManager.saveData[15]);
		assertEquals(2, shop.rowCount);
		assertEquals(100, shop.rows[1].kind);
		assertEquals(centre, Probe.centre(shop.rows[1].sprite)[1], 0f);
	}

	/** BP shop: a set gives its items; a navigator item sets its unlock flag and offers the navigator screen. */
	@Test
	public void bpShopSetsAndNavigators() {
		game = Game.startPastTutorial();
		SaveManager.saveData[3] = 1000;
		shop();
		game.tap("create");
		game.frames(15);
		// Drags the list up by seven rows of 105.
		drag(780, 45);
		assertEquals(505, shop.rows[shop.selectedRow].kind);
		game.tap("select");
		game.tap("dialog_yes");
		says(R.string.s_buyendchar, "ナビ レベッカ");
		assertEquals(900, SaveManager.saveData[3]);
		assertEquals(1, SaveManager.saveData[61]);
		game.tap("dialog_no");
		game.frames(15);
		drag(700, 385);
		assertEquals(491, shop.rows[shop.selectedRow].kind);
		game.tap("select");
		game.tap("dialog_yes");
		assertEquals(850, SaveManager.saveData[3]);
		for (int id = 500; id <= 504; id++) {
			assertEquals(2, SaveManager.records[id].count);
		}
	}
}
