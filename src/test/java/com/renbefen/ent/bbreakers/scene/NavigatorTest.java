/*
 * Goes from the stage select to the status screen and then, through CHANGE, to
 * CharacterSelectScene, the navigator screen. A navigator counts as locked when the node of the
 * "locked" menu item is among the shown nodes. In one test, 120 BP pays the 100 BP unlock of the
 * second navigator, she is set, her voice plays, and a reload of the save keeps the result. In the
 * other, 99 BP is not enough: the lack message shows, yes leads to RewardLayer, and nothing
 * changes. The @Before step resets two static flags, because statics outlive a test.
 */
package com.renbefen.ent.bbreakers.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

/** Changing the navigator (CharacterSelectScene). */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

	private Game game;
	private CharacterSelectScene navi;

	@Before
	public void outsideASession() {
		GameSettings.gamePaused = false;
		NavigationLauncher.needsRefresh = false;
	}

	private void navigators() {
		game.tap("START");
		game.waitFor(StageSelectScene.class, 200);
		game.tap("status");
		game.waitFor(ShopScene2.class, 60);
		game.tap("CHANGE");
		// The returned scene is kept so locked() can look up its menu.
		navi = game.waitFor(CharacterSelectScene.class, 60);
		game.settle(60);
	}

	private boolean locked() {
		return Probe.shownNodes().contains(navi.menu.findItem("locked").node);
	}

	/** A locked navigator is unlocked for 100 BP, then set; her voice answers and the save keeps her. */
	@Test
	public void unlockAndSetNavigator() {
		game = Game.startPastTutorial();
		// 120 BP less the 100 BP unlock leaves the 20 asserted after yes.
		SaveManager.saveData[3] = 120;
		navigators();
		assertTrue(Probe.texts().contains("ユウナ"));
		assertFalse(locked());
		// Left from the first navigator reaches the second, which starts locked.
		game.tap("left");
		assertTrue(Probe.texts().contains("セリア"));
		assertTrue(locked());
		game.tap("change");
		assertTrue(Probe.texts().contains(game.activity.getString(R.string.n_bpuse, 120)));
		game.tap("dialog_yes");
		assertEquals(20, SaveManager.saveData[3]);
		assertFalse(locked());
		game.tap("dialog_ok");
		game.frames(15);
		game.tap("change");
		assertTrue(Probe.texts().contains(game.activity.getString(R.string.n_change, "セリア")));
		game.frames(20);
		// Her voice clip is the last sound played.
		assertEquals(R.raw.seli38, Probe.lastSound());
		game.tap("dialog_ok");
		game.frames(15);
		game.tap("BACK");
		game.waitFor(ShopScene2.class, 60);
		// Clearing saveData first means the asserted values come from the save file, not from
		// memory.
		Arrays.fill(SaveManager.saveData, 0);
		SaveManager.loadSave();
		assertEquals(2, SaveManager.saveData[50]);
		assertEquals(1, SaveManager.saveData[62]);
		assertEquals(20, SaveManager.saveData[3]);
	}

	/** The list wraps round; with too little BP the lock stays and yes leads to the free-BP page. */
	@Test
	public void tooLittleBpKeepsTheLock() {
		game = Game.startPastTutorial();
		SaveManager.saveData[3] = 99;
		navigators();
		// Four taps right wrap round the list to the navigator checked next.
		for (int i = 0; i < 4; i++) {
			game.tap("right");
		}
		assertTrue(Probe.texts().contains("レベッカ"));
		game.tap("locked");
		// The message names the 100 BP needed and the 99 held.
		assertTrue(Probe.texts().contains(game.activity.getString(R.string.n_bplack, 100, 99)));
		game.tap("dialog_yes");
		game.waitFor(RewardLayer.class, 60);
		// Yes opens the free-BP page without spending BP or setting any flag.
		assertEquals(99, SaveManager.saveData[3]);
		assertEquals(0, SaveManager.saveData[61]);
		assertEquals(0, SaveManager.saveData[50]);
	}
}
