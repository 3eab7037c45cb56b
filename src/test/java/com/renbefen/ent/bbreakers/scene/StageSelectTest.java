package com.renbefen.ent.bbreakers.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.Game;
import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;

import java.util.Arrays;
import java.util.List;

import org.cocos2d.f.Probe;
import org.cocos2d.f.g;
import org.cocos2d.f.i;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main menu (MainMenuScene / StageSelectScene). */
@RunWith(RobolectricTestRunner.class)
public class StageSelectTest {

	private Game game;

	@Before
	public void outsideASession() {
		GameSettings.gamePaused = false;
		StageSelectScene.onMainStory = true;
	}

	private StageSelectScene menu() {
		game.tap("START");
		return game.waitFor(StageSelectScene.class, 200);
	}

	private String text(int id, Object... args) {
		return game.activity.getString(id, args);
	}

	/** Item 500 is used before the battle; a locked stage does not start, the chosen one does. */
	@Test
	public void chosenStageStartsAndLockedOneDoesNot() {
		game = Game.startPastTutorial();
		menu();
		game.tap("I1");
		game.tap("dialog_yes");
		assertTrue(Probe.texts().contains(text(R.string.s_itemuse2, "パワードリンク", "パワードリンク")));
		game.tap("dialog_ok");
		game.frames(15);
		game.tap("stage_1_2");
		game.tap("stage_1_2");
		game.frames(30);
		assertTrue(game.screen() instanceof StageSelectScene);
		game.tap("stage_1_1");
		game.tap("stage_1_1");
		game.waitFor(SceneStory.class, 60);
		assertEquals(0, ((LevelLayer) Probe.scene()).level);
		Arrays.fill(SaveManager.saveData, 0);
		SaveManager.loadSave();
		assertEquals(1, SaveManager.saveData[30]);
		assertEquals(0, SaveManager.records[500].count);
	}

	/** Earlier areas open, the current one up to its stage, later ones locked; the ranks won. */
	@Test
	public void panelsShowLocksAndRanks() {
		game = Game.startPastTutorial();
		SaveManager.saveData[151] = 3;
		SaveManager.saveData[150] = 2;
		SaveManager.saveData[200] = 0;
		SaveManager.saveData[201] = 1;
		final StageSelectScene menu = menu();
		game.frames(10);

		final List<g> shown = Probe.shownNodes();
		assertFalse(shown.contains(menu.stagePages[1].lockIcons[3]));
		assertFalse(shown.contains(menu.stagePages[2].lockIcons[1]));
		assertTrue(shown.contains(menu.stagePages[2].lockIcons[2]));
		// Stage index 11 is no stage: world 3 shows three stages.
		assertFalse(shown.contains(menu.stagePages[2].buttons[3]));
		assertTrue(shown.contains(menu.stagePages[3].lockIcons[0]));
		assertEquals(1, count(shown, "ui/_rbl_rank_s.png"));
		assertEquals(1, count(shown, "ui/_rbl_rank_a.png"));

		// Once the stage reward's message is closed, the down arrow scrolls to the last two panels
		// (areas 4 and 5), then hides.
		game.tap("dialog_ok");
		game.frames(15);
		for (int k = 0; k < 6 && Probe.item("sbmedhsz") != null; k++) {
			game.tap("sbmedhsz");
			game.frames(20);
		}
		assertEquals(3, menu.pageIndex);
		assertNull(Probe.item("sbmedhsz"));
	}

	/** An active item is not offered again; an item not owned leads to the BP shop. */
	@Test
	public void itemIconsOfferOwnedItemsOnly() {
		game = Game.startPastTutorial();
		SaveManager.saveData[30] = 1;
		SaveManager.records[501].count = 0;
		final StageSelectScene menu = menu();
		game.tap("I1");
		game.frames(10);
		assertFalse(menu.messageBox.background.y());
		game.tap("I2");
		assertTrue(Probe.texts().contains(text(R.string.s_itemuse3, "ガードドリンク")));
		game.tap("dialog_yes");
		assertEquals(2, game.waitFor(ShopScene.class, 60).shopMode);
	}

	/** A swipe to the left shows the stages of extrastage.ini; a row tapped twice starts its stage. */
	@Test
	public void swipeShowsExtraStages() {
		game = Game.startPastTutorial();
		menu();
		game.frames(20);
		// Above the rows of the extra stages, which take a release first.
		game.touch(MotionEvent.ACTION_DOWN, 420, 140);
		game.touch(MotionEvent.ACTION_MOVE, 250, 140);
		game.touch(MotionEvent.ACTION_UP, 100, 140);
		game.frames(20);
		assertNotNull(Probe.item("mainstory"));
		assertNull(Probe.item("substory"));
		game.tapAt(240, 340);
		game.frames(5);
		assertTrue(game.screen() instanceof StageSelectScene);
		game.tapAt(240, 340);
		game.waitFor(EffectLayer.class, 90);
		assertEquals(101, ((StoryScene) Probe.scene()).chapterNo);
	}

	private static int count(List<g> nodes, String image) {
		int n = 0;
		for (g node : nodes) {
			if (node instanceof i && ((i) node).e() == AssetLoader.loadTexture(image)) {
				n++;
			}
		}
		return n;
	}
}
