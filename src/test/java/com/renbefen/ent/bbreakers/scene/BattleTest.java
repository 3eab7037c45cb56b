package com.renbefen.ent.bbreakers.scene;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.Game;
import com.renbefen.ent.bbreakers.GameConfig;
import com.renbefen.ent.bbreakers.GameSettings;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.ai.EnemyBase;
import com.renbefen.ent.bbreakers.ai.PlayerCharacter;

import org.cocos2d.f.Probe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The battle. Stage 1-1 (FEN, HP 1400, attack 100, defence 20) against a new level 1 player
 * (ATK 110, DEF 42, HP 300): a 100% hit deals (110 - 20) / 5 = 18, an enemy hit (100 - 42) / 5 =
 * 11, a counter 18 x (attack x 0.1) = 180.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {

	private Game game;
	private StoryScene s;

	@Before
	public void offline() {
		Game.fixRandom();
		GameSettings.gamePaused = false;
		GameConfig.testMode = false;
		StageSelectScene.onMainStory = true;
	}

	@Test
	public void battleFromMainMenu() {
		game = Game.startPastTutorial();
		game.tap("START");
		game.waitFor(StageSelectScene.class, 200);
		game.tap("stage_1_1");
		game.waitFor(SceneStory.class, 200);
		for (int i = 0; i < 60 && !(game.screen() instanceof EffectLayer); i++) {
			game.frames(20);
			game.tapAt(240, 400);
		}
		s = game.waitFor(EffectLayer.class, 100).story;
		assertTrue(Probe.texts().contains("Now Loading"));
		boolean narration = false, banner = false;
		for (int i = 0; i < 600 && s.storyMode != 5; i++) {
			narration |= Probe.texts().contains("草原の向こうから獣の群れが来る。");
			banner |= Probe.texts().contains("ステージ 1-1");
			if (s.waiting && i % 10 == 0) {
				game.tapAt(240, 400);
			}
			game.frames(1);
		}
		assertTrue(narration && banner);
		assertEquals(5, s.storyMode);
		game.frames(1);
		// The clock of a two-minute stage (narration time is given back: it counts down from 02.0x).
		assertTrue(Probe.texts().contains("02.0"));

		final EnemyBase enemy = s.enemy;
		final PlayerCharacter player = s.player;
		// Swipes: up jumps (19), sideways dodges (15, or 28 from the home position). A swipe made
		// while an attack is touching the player is not taken, so each is tried up to 5 times.
		assertTrue(swipe(0, -100, 19, 19));
		assertTrue(swipe(-150, 0, 15, 28));

		// Attack button: the sword's chain hits for 18; the enemy's attacks hit back for 11.
		final float[] button = Probe.centre(s.sprites[1]);
		int hit = 0, hurt = 0;
		for (int i = 0; i < 1500 && (hit == 0 || hurt == 0); i++) {
			if (i % 4 == 0) {
				game.touch(MotionEvent.ACTION_DOWN, button[0], button[1]);
				game.touch(MotionEvent.ACTION_UP, button[0], button[1]);
			}
			final int ehp = enemy.getHp(), hp = player.getHp(), motion = player.getMotion();
			game.frames(1);
			if (motion == 2 && enemy.getState() != 8 && hit == 0 && enemy.getHp() < ehp) {
				hit = ehp - enemy.getHp();
			}
			if (hurt == 0 && player.getHp() < hp) {
				hurt = hp - player.getHp();
				assertEquals(9, player.getMotion());
			}
		}
		assertEquals(18, hit);
		assertEquals(11, hurt);
		idle(player);
		assertEquals(player.getHp() / 300f, s.alphas[28], 0.001f);

		// Left alone, the player counters the enemy's attacks until it is beaten.
		for (int i = 0; i < 4000 && !(game.screen() instanceof ResultScene); i++) {
			game.frames(1);
		}
		assertTrue(enemy.getHp() <= 0);
		assertTrue(player.getHp() > 0);
		assertEquals("the enemy's gauge is empty", 0f, s.alphas[11], 0f);
		assertTrue(GameSettings.bossResultHp <= 0);
		assertTrue("the combo reached the results", GameSettings.maxCombo >= 1);
		game.waitFor(ResultScene.class, 1);
	}

	/** HP gone with item 504 in stock: the continue dialog refills HP; then time runs out. */
	@Test
	public void lossOffersItem504ThenTimeRunsOut() {
		s = fight(0);
		SaveManager.records[504].count = 1;
		s.player.setHp(12);
		final float[] button = Probe.centre(s.sprites[1]);
		for (int i = 0; i < 1500 && s.storyMode == 5; i++) {
			if (i % 4 == 0) {
				game.touch(MotionEvent.ACTION_DOWN, button[0], button[1]);
				game.touch(MotionEvent.ACTION_UP, button[0], button[1]);
			}
			game.frames(1);
		}
		assertEquals(10, s.storyMode);
		assertEquals(8, s.lineIndex);
		for (int i = 0; i < 200 && Probe.item("dialog_yes") == null; i++) {
			game.frames(1);
		}
		assertTrue(Probe.texts().contains(game.activity.getString(R.string.s_itemuse4, "復活の羽", 1)));
		game.tap("dialog_yes");
		game.frames(2);
		assertEquals(5, s.storyMode);
		assertEquals(SaveManager.saveData[12], s.player.getHp());
		assertEquals(0, SaveManager.records[504].count);
		assertTrue(s.autoCount < 10);

		// Two minutes of stage 1-1, the last ones let pass at once.
		s.autoCount = 2 * 60 * 30 - 10;
		game.frames(12);
		assertEquals(9, s.storyMode);
		assertTrue(Probe.texts().contains("00.00"));
		game.waitFor(ResultScene.class, 300);
		assertEquals(120, GameSettings.battleTime);
		assertTrue(GameSettings.bossResultHp > 0);
	}

	/** What an enemy attack does on contact, EnemyBase.tryAttack and PlayerCharacter.takeDamage. */
	@Test
	public void damageRules() {
		s = fight(0);
		// An idle player counters attack 12 (x10) and backs off; attack 14 cannot be countered.
		assertArrayEquals(new int[] { -180, 0, 7 }, contact(12));
		assertArrayEquals(new int[] { 0, -11, 9 }, contact(14));

		final EnemyBase enemy = s.enemy;
		enemy.changeState(1);
		final int hp = enemy.getHp();
		assertTrue(enemy.tryAttack(120, 0, 1.5, 0));
		assertEquals(hp - 30, enemy.getHp());
		enemy.tryAttack(15, 0, 1.0, 0);
		assertEquals("at least 1", hp - 31, enemy.getHp());
		enemy.changeState(8);
		enemy.tryAttack(120, 0, 1.5, 0);
		assertEquals("a moving enemy takes a fifth", hp - 37, enemy.getHp());
		assertEquals(9, enemy.getState());
		enemy.changeState(1);
		enemy.tryAttack(120, 250, 1.0, 0);
		assertEquals("250 impact staggers", 3, enemy.getState());
		enemy.changeState(6);
		assertFalse(enemy.tryAttack(120, 0, 1.0, 0));
		assertEquals(hp - 57, enemy.getHp());
		enemy.changeState(1);
		enemy.tryAttack(120, 0, 100.0, 0);
		assertEquals(6, enemy.getState());

		final PlayerCharacter player = s.player;
		player.setHp(300);
		player.takeDamage(260);
		assertEquals(300 - (260 - 42) / 5, player.getHp());
		player.takeDamage(20);
		assertEquals("at least 1", 256, player.getHp());
		player.setMotion(7);
		player.takeDamage(260);
		assertEquals("no damage while dodging", 256, player.getHp());
		player.setMotion(0);
		player.setHp(10);
		player.takeDamage(260);
		assertEquals(25, player.getMotion());
	}

	/**
	 * The sword's second button: nothing until 20 hits have filled the gauge, then the finisher
	 * on the next frame. Stage 2-4 (FEN10, no counters) against a level 20 player in heavy armour.
	 */
	@Test
	public void finisherButton() {
		game = Game.startPastTutorial();
		SaveManager.saveData[10] = 20;
		SaveManager.saveData[101] = 1002;
		SaveManager.saveData[102] = 1103;
		s = fight(7);
		final float[] attack = Probe.centre(s.sprites[1]), finisher = Probe.centre(s.sprites[2]);
		game.tapAt(finisher[0], finisher[1]);
		game.frames(5);
		assertEquals(0, s.player.getMotion());
		for (int i = 0; i < 2000 && !s.player.isFinisherReady(); i++) {
			if (i % 4 == 0) {
				game.touch(MotionEvent.ACTION_DOWN, attack[0], attack[1]);
				game.touch(MotionEvent.ACTION_UP, attack[0], attack[1]);
			}
			game.frames(1);
		}
		idle(s.player);
		assertEquals(1f, s.alphas[13], 0f);
		final int hp = s.enemy.getHp();
		game.touch(MotionEvent.ACTION_DOWN, finisher[0], finisher[1]);
		game.touch(MotionEvent.ACTION_UP, finisher[0], finisher[1]);
		game.frames(1);
		assertEquals(24, s.player.getMotion());
		game.frames(60);
		assertTrue(s.enemy.getHp() < hp);
		assertFalse(s.player.isFinisherReady());
	}

	/** Forces the enemy's attack and waits for the first change of either HP: {enemy, player, motion}. */
	private int[] contact(int attack) {
		idle(s.player);
		s.enemy.setAction(attack);
		for (int i = 0; i < 300 && s.enemy.getState() != attack; i++) {
			game.frames(1);
		}
		for (int i = 0; i < 900; i++) {
			final int ehp = s.enemy.getHp(), hp = s.player.getHp();
			game.frames(1);
			if (s.enemy.getHp() != ehp || s.player.getHp() != hp) {
				return new int[] { s.enemy.getHp() - ehp, s.player.getHp() - hp, s.player.getMotion() };
			}
		}
		return null;
	}

	/** Stage n entered from the title with its story already seen, at the start of the fight. */
	private StoryScene fight(int stage) {
		if (game == null) {
			game = Game.startPastTutorial();
		}
		SaveManager.saveData[153] = SaveManager.saveData[151];
		SaveManager.saveData[152] = SaveManager.saveData[150];
		org.cocos2d.f.b.a().a(new StoryScene(stage));
		game.frames(1);
		final StoryScene scene = game.waitFor(EffectLayer.class, 10).story;
		for (int i = 0; i < 400 && scene.storyMode != 5; i++) {
			game.frames(1);
		}
		return scene;
	}

	private void idle(PlayerCharacter player) {
		for (int i = 0; i < 300 && player.getMotion() != 0; i++) {
			game.frames(1);
		}
	}

	private boolean swipe(int dx, int dy, int motion, int orMotion) {
		for (int i = 0; i < 5; i++) {
			idle(s.player);
			game.touch(MotionEvent.ACTION_DOWN, 300, 500);
			game.frames(1);
			game.touch(MotionEvent.ACTION_MOVE, 300 + dx, 500 + dy);
			game.frames(1);
			game.touch(MotionEvent.ACTION_UP, 300 + dx, 500 + dy);
			if (s.player.getMotion() == motion || s.player.getMotion() == orMotion) {
				return true;
			}
		}
		return false;
	}
}
