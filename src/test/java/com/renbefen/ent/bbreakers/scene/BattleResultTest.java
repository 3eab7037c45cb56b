/*
 * Drives a battle's results, either by playing stage 1-4 or through results, which sets the static
 * battle outcome and shows a StoryLine. It then checks the EXP, level, money, drops, ranks and
 * unlocks that ResultScene and StageResultLayer write into SaveManager. Each test restarts past
 * the tutorial and fixes the random source first. Several tests reload the save to show the values
 * were written. ranks uses ScoreCalculator alone.
 */
package com.renbefen.ent.bbreakers.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renbefen.ent.bbreakers.Game;
import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.ScoreCalculator;

import java.util.Arrays;
import java.util.List;

import org.cocos2d.f.Probe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The results after a battle (ResultScene, then StageResultLayer) and what they save. */
@RunWith(RobolectricTestRunner.class)
public class BattleResultTest {

	private Game game;

	/**
	 * These statics outlive a test, so each run starts unpaused, out of test mode, on the main
	 * story, and with repeatable random drops.
	 */
	@Before
	public void offline() {
		Game.fixRandom();
		GameSettings.gamePaused = false;
		GameConfig.testMode = false;
		GameSettings.playerX = 0;
		GameSettings.playerY = 0;
		StageSelectScene.onMainStory = true;
	}

	/**
	 * Stage 1-4 (FEN1, every attack counterable; EXP 270, money 330, drops 4000/500/4003) won by
	 * counters alone: full life, no combo, the next stage and a new sword announced, all saved.
	 */
	@Test
	public void resultsAfterAWinAreSaved() {
		game = Game.startPastTutorial();
		// Progress pairs (151, 150) and (153, 152) point at stage 1-4 so it can be picked; after
		// the win (151, 150) reads (2, 1).
		SaveManager.saveData[151] = SaveManager.saveData[153] = 1;
		SaveManager.saveData[150] = SaveManager.saveData[152] = 4;
		game.tap("START");
		game.waitFor(StageSelectScene.class, 200);
		game.tap("stage_1_4");
		game.waitFor(EffectLayer.class, 200);
		final ResultScene result = game.waitFor(ResultScene.class, 4000);
		final int time = GameSettings.battleTime, left = GameSettings.bossResultHp;
		assertTrue(left <= 0);
		game.frames(100);
		assertEquals(0, result.battleResult.getDistanceScore());
		assertEquals(4, result.battleResult.getCountScore());
		// With 30 s used and the enemy at 0: (90 * 1.3 + 1.0 * 270) = 387, which is two level-ups
		// past 300.
		final int exp = (int) ((120 - time) * 1.3 + (1.0 - left * 0.01) * 270);
		assertEquals(exp, SaveManager.saveData[11]);
		assertTrue(Probe.texts().contains(String.valueOf(exp)));
		assertEquals("each level the EXP reaches", exp >= 300 ? 3 : 2, SaveManager.saveData[10]);

		final int[] before = counts(4000, 500, 4003);
		game.tap("OK");
		final StageResultLayer drops = game.waitFor(StageResultLayer.class, 100);
		game.settle(100);
		game.frames(45);
		final int[] gained = new int[3];
		// Empty slots hold 0. Any other id must be one of the three drops, or indexOf gives -1 and
		// the increment throws.
		for (int id : drops.rewardSlots) {
			if (id != 0) {
				gained[Arrays.asList(4000, 500, 4003).indexOf(id)]++;
				assertTrue(Probe.texts().contains(drops.itemTable.getItemName(id)));
			}
		}
		final int[] after = counts(4000, 500, 4003);
		for (int k = 0; k < 3; k++) {
			assertEquals(before[k] + gained[k], after[k]);
		}
		// Money with 30 s used and the enemy at 0: 100 * 0.01 * 330 + 1.3 * 90 = 447.
		assertEquals((int) ((100 - left) * 0.01 * 330 + 1.3 * (120 - time)), SaveManager.saveData[15]);
		// The unlock notices come in this order, each closed with dialog_ok.
		notice(R.string.s_newstage, "霧の森");
		notice(R.string.s_newequip, "シルバーソード");
		game.frames(20);
		game.tap("OK");
		game.waitFor(StageSelectScene.class, 100);

		final int[] saved = { SaveManager.saveData[10], SaveManager.saveData[11], SaveManager.saveData[15],
				SaveManager.saveData[151], SaveManager.saveData[150], SaveManager.saveData[203],
				SaveManager.records[4003].count };
		// Slot 203 holds the total rank of stage 3 (1-4).
		assertEquals(Arrays.asList(2, 1, result.battleResult.getTotalScore()),
				Arrays.asList(saved[3], saved[4], saved[5]));
		// Zeroing before loadSave proves each snapshot value came from the file.
		Arrays.fill(SaveManager.saveData, 0);
		SaveManager.loadSave();
		assertTrue(Arrays.equals(saved, new int[] { SaveManager.saveData[10], SaveManager.saveData[11],
				SaveManager.saveData[15], SaveManager.saveData[151], SaveManager.saveData[150],
				SaveManager.saveData[203], SaveManager.records[4003].count }));
	}

	/** Ranks 0 (S) to 4 (D): seconds under a 60 s target, life %, the weapon's combo table, the sum. */
	@Test
	public void ranks() {
		// Boundaries with a 60 s target and weapon 2: 44 s, 80% life and a combo of 20 give S,
		// while 45 s, 79% and 19 give A; 59% life gives B and a combo of 11 gives C.
		assertEquals(Arrays.asList(0, 0, 0, 0), rank(true, 44, 80, 20, 2));
		assertEquals(Arrays.asList(1, 1, 1, 1), rank(true, 45, 79, 19, 2));
		assertEquals(Arrays.asList(1, 2, 3, 2), rank(true, 50, 59, 11, 2));
		assertEquals("a win is at least C", Arrays.asList(4, 4, 4, 3), rank(true, 200, 0, 0, 2));
		assertEquals("axe", 1, (int) rank(true, 0, 100, 12, 3).get(2));
		assertEquals("fist", 0, (int) rank(true, 0, 100, 40, 4).get(2));
		assertEquals("a loss is D throughout", Arrays.asList(4, 4, 4, 4), rank(false, 0, 100, 40, 2));
	}

	/**
	 * EXP = time left x 1.3 + beaten share x stage EXP: each level it reaches, none at 99, a fifth
	 * for a lost special stage.
	 */
	@Test
	public void expAndLevelUp() {
		game = Game.startPastTutorial();
		// Stage 3 with the enemy at -5% and 10 s: 110 * 1.3 + 1.05 * 270 = 426.5, kept as 426.
		results(3, -5, 10, 100, 0);
		assertEquals((int) (110 * 1.3 + 1.05 * 270), SaveManager.saveData[11]);
		assertEquals(3, SaveManager.saveData[10]);

		SaveManager.saveData[10] = 99;
		results(3, -5, 10, 100, 0);
		assertEquals(426, SaveManager.saveData[11]);
		assertEquals(99, SaveManager.saveData[10]);

		SaveManager.saveData[10] = 5;
		results(100, 50, 60, 20, 3);
		// At level 5 a lost stage 100 adds (156 + 430) / 5 = 117, giving 543.
		assertEquals(426 + (int) ((120 * 1.3 + 0.5 * 860) / 5), SaveManager.saveData[11]);
	}

	/** An S result is the stage's best rank, and the main menu then grants its reward (BP10). */
	@Test
	public void sClearEarnsTheStageReward() {
		game = Game.startPastTutorial();
		results(0, -1, 10, 100, 20);
		game.tap("OK");
		game.tap("OK");
		game.waitFor(StageResultLayer.class, 100);
		game.frames(100);
		// Slot 200 + stage holds the best rank, so 0 here is S for stage 0.
		assertEquals(0, SaveManager.saveData[200]);
		// Up to 60 rounds dismiss whatever notice is open until the main menu is back.
		for (int i = 0; i < 60 && !(game.screen() instanceof StageSelectScene); i++) {
			if (Probe.item("dialog_ok") != null) {
				game.tap("dialog_ok");
			} else if (Probe.item("OK") != null) {
				game.tap("OK");
			}
			game.frames(10);
		}
		assertTrue(game.screen() instanceof StageSelectScene);
		game.frames(30);
		assertTrue(Probe.texts().contains(game.activity.getString(R.string.s_stage, "はじまりの草原", "BP10")));
		assertEquals(10, SaveManager.saveData[3]);
	}

	/** A loss: at most one drop, money by the enemy's share beaten, no unlock, the BP shop offered. */
	@Test
	public void lossKeepsProgressAndOffersTheBpShop() {
		game = Game.startPastTutorial();
		SaveManager.saveData[151] = 1;
		SaveManager.saveData[150] = 4;
		final int[] before = counts(4000, 500, 4003);
		results(3, 40, 100, 0, 5);
		game.tap("OK");
		game.tap("OK");
		final StageResultLayer drops = game.waitFor(StageResultLayer.class, 100);
		game.settle(100);
		final int[] after = counts(4000, 500, 4003);
		final List<Integer> won = Arrays.asList(drops.rewardSlots[0], drops.rewardSlots[1]);
		assertEquals(0, (int) won.get(1));
		assertEquals(after[0] + after[1] + after[2], before[0] + before[1] + before[2] + (won.get(0) == 0 ? 0 : 1));
		// 60% beaten and 20 s left: 198 + 26 = 224.
		assertEquals((int) (60 * 0.01 * 330 + 1.3 * 20), SaveManager.saveData[15]);
		// Progress stays at 1-4, and the stage's rank slot reads 4, D.
		assertEquals(Arrays.asList(1, 4, 4), Arrays.asList(SaveManager.saveData[151], SaveManager.saveData[150],
				SaveManager.saveData[203]));
		for (int i = 0; i < 200 && Probe.item("dialog_yes") == null; i++) {
			game.frames(1);
		}
		assertTrue(Probe.texts().contains(game.activity.getString(R.string.s_rewardget)));
		game.tap("dialog_yes");
		game.waitFor(ShopScene.class, 100);
	}

	/** Shows the results of stage n as a battle reports them (enemy HP %, seconds, life %, combo). */
	private void results(int stage, int enemyLeft, int seconds, int life, int combo) {
		// Sets the statics a finished battle leaves, then passes a new StoryLine for the stage on
		// and waits up to 30 frames for the screen to change.
		GameSettings.bossResultHp = enemyLeft;
		GameSettings.battleTime = seconds;
		GameSettings.playerResultHp = life;
		GameSettings.maxCombo = combo;
		final Object shown = game.screen();
		org.cocos2d.f.b.a().a(new StoryLine(stage));
		game.frames(1);
		for (int i = 0; i < 30 && game.screen() == shown; i++) {
			game.frames(1);
		}
		game.waitFor(ResultScene.class, 1);
		game.settle(100);
	}

	/**
	 * A fresh ScoreCalculator with a 60 s target; the list order is time, life, combo, total.
	 */
	private static List<Integer> rank(boolean won, int seconds, int life, int combo, int weapon) {
		final ScoreCalculator c = new ScoreCalculator();
		c.setState(won, 60, seconds, life, combo, weapon);
		return Arrays.asList(c.getTimeScore(), c.getDistanceScore(), c.getCountScore(), c.getTotalScore());
	}

	/**
	 * Reads each id's count in argument order.
	 */
	private static int[] counts(int... ids) {
		final int[] n = new int[ids.length];
		for (int k = 0; k < ids.length; k++) {
			n[k] = SaveManager.records[ids[k]].count;
		}
		return n;
	}

	/** The notice dialog shows the text, and its OK goes on. */
	private void notice(int id, String name) {
		// Waits up to 200 frames for the dialog, then checks its formatted text.
		for (int i = 0; i < 200 && Probe.item("dialog_ok") == null; i++) {
			game.frames(1);
		}
		assertTrue(Probe.texts().contains(game.activity.getString(id, name)));
		game.tap("dialog_ok");
		game.frames(15);
	}
}
