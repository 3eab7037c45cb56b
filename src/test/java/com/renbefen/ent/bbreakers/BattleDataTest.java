/*
 * Checks how a battle's data loads under Robolectric: stage ini parsing and its defaults, the
 * enemy class picked for each stage id, and XFL animation documents. Before each test the game is
 * launched and must reach the title screen, so every check runs against a started game.
 */
package com.renbefen.ent.bbreakers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.geometry.XflAnimation;

import com.renbefen.ent.bbreakers.ai.EnemyBase;
import com.renbefen.ent.bbreakers.scene.TitleScene;

import game.util.XorShiftRandom;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What a battle is built from: stage<n>.ini, the enemy class its code picks, the XFL documents. */
@RunWith(RobolectricTestRunner.class)
public class BattleDataTest {

	@Before
	public void start() {
		// 200 frames of 33 ms each give the title about 6.6 s of looper time; waitFor fails the
		// test if it is not shown by then.
		Game.start().waitFor(TitleScene.class, 200);
	}

	/** 24 positional key=value lines; a missing file leaves the defaults. */
	@Test
	public void stageIniParsing() {
		final StageData s = StageData.loadStage(1);
		// Joining the six strings with "|" compares them in one assertion, so a mismatch prints
		// all of them together.
		assertEquals("風の丘|OGRE|ogre.zip|bg/area1.png|ステージ 1-2|500",
				s.title + "|" + s.subtitle + "|" + s.enemyDescription + "|" + s.tutorialText + "|"
						+ s.backgroundImage + "|" + s.description);
		assertArrayEquals(new int[] { 1510, 108, 12, 140, 2, 1, 25, 100 }, new int[] { s.timeLimit,
				s.attackPower, s.rowCount, s.scoreTarget, s.bonusCount, s.enemyCount, s.blockCount, s.coinReward });
		assertEquals(2.0f, s.speed, 0f);
		assertEquals(1.0f, s.dropRate, 0f);
		// Three rows are expected, and the last is {0, 0}.
		assertArrayEquals("one more row than drop pairs", new int[][] { { 4000, 40 }, { 500, 5 }, { 0, 0 } },
				s.spawnPositions);
		assertArrayEquals(new int[] { 0 }, s.extraValues);
		// Id 999 is expected to carry the tutorial stage's title.
		assertEquals("stagetutorial.ini", "訓練場", StageData.loadStage(999).title);

		// Stage 55 has no file, yet stageId is still set, strings stay empty and arrays stay null.
		final StageData missing = StageData.loadStage(55);
		assertEquals(55, missing.stageId);
		assertEquals("", missing.subtitle);
		assertNull(missing.spawnPositions);

		// 11 and 116 are rejected and 101 is accepted, so the valid ids are not one run starting
		// at 1.
		assertFalse(StageData.isValidStage(11));
		assertTrue(StageData.isValidStage(101));
		assertFalse(StageData.isValidStage(116));
	}

	/** The ini's enemy code picks the class (exact match, so FEN1 is not FEN); an unknown code none. */
	@Test
	public void createEnemyMapping() {
		final String[] classes = { "PlannerGamma", "BalancedStrategy", "StrikeBreaker", "BossStageOne",
				"PlannerTypeB", "FirstPolicy", "ArcherUnit", "BossStageTwo", "Striker", "DefenderUnit",
				"EnemyAiDefensive", "PlannerTypeA", "DefensiveAi", "PlannerAlpha", "BuraEnemy", "BossStageThree",
				"Guard", "EnemyAi", "AggressiveAi", "PlannerBeta" };
		// The id indexes classes directly, so the array order must follow the ids 0 to 19.
		for (int id = 0; id < 20; id++) {
			assertEquals("stage " + id, classes[id], EnemyBase.createEnemy(id).getClass().getSimpleName());
		}
		assertEquals("ShieldBreaker", EnemyBase.createEnemy(100).getClass().getSimpleName());
		assertEquals("BalancedAi", EnemyBase.createEnemy(101).getClass().getSimpleName());
		final EnemyBase first = EnemyBase.createEnemy(0);
		assertEquals(1400, first.getHp());
		assertEquals(14, first.getAnimation().getLayerCount(12));

		// Id 999 still has an enemy, but 55 gives null, so callers of createEnemy must handle
		// null.
		assertEquals("MageUnit", EnemyBase.createEnemy(999).getClass().getSimpleName());
		assertNull(EnemyBase.createEnemy(55));

		// The AI's weights and frame rolls take 0..bound-1, never less.
		for (int i = 0; i < 200; i++) {
			final int roll = XorShiftRandom.nextInt(30);
			assertTrue(String.valueOf(roll), roll >= 0 && roll < 30);
		}
	}

	/** xfl/<name>/: info, <s>.bs frames with parts, <s>.cmd commands a line per frame. */
	@Test
	public void xflDocumentLoading() {
		final XflAnimation fen = AssetLoader.loadDocument("fen.zip");
		assertEquals(8, fen.getLayerCount(1));
		assertEquals(14, fen.getLayerCount(12));
		// An index past the last layer gives 1 rather than throwing.
		assertEquals("out of range", 1, fen.getLayerCount(99));
		assertArrayEquals(new String[] { "当たる", "1", "よろけ", "1" }, fen.getCommandParts(1, 0));
		assertArrayEquals(new String[] { "Quake", "4;6" }, fen.getCommandParts(12, 10));
		// Animation 12 has 14 layers, so frame 24 lands on 24 mod 14 = 10.
		assertArrayEquals("frames wrap", fen.getCommandParts(12, 10), fen.getCommandParts(12, 24));
		// Attack 12: ten wind-up frames without hit boxes (image 0), then two of them.
		assertNull(fen.getImagePositions(0, 12, -240, -400, 9));
		// Frame 10 is the first with hit boxes, placed relative to the origin passed in (-240,
		// -400).
		final org.cocos2d.j.c[] hits = fen.getImagePositions(0, 12, -240, -400, 10);
		assertEquals(2, hits.length);
		assertArrayEquals(new float[] { -170, 160, -110, 160 },
				new float[] { hits[0].a, hits[0].b, hits[1].a, hits[1].b }, 0f);

		final XflAnimation sword = AssetLoader.loadDocument("主人公剣.zip");
		assertArrayEquals(new String[] { "攻撃", "100" }, sword.getCommandParts(2, 3));

		// An archive with no document gives zero layers and null for every lookup instead of
		// throwing.
		final XflAnimation none = AssetLoader.loadDocument("none.zip");
		assertEquals(0, none.getLayerCount(0));
		assertNull(none.getCommandParts(0, 0));
		assertNull(none.getImagePositions(0, 0, 0, 0, 0));
	}
}
