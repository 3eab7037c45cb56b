package com.renbefen.ent.bbreakers.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.Game;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;

import java.util.ArrayList;
import java.util.List;

import org.cocos2d.f.Probe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The story before a stage picked for the first time, and the rules of SceneStory. */
@RunWith(RobolectricTestRunner.class)
public class StoryBeforeStageTest {

	@Test
	public void firstStageShowsItsStoryThenTheBattle() {
		final Game g = Game.startPastTutorial();
		g.tap("START");
		g.waitFor(StageSelectScene.class, 200);
		g.tap("stage_1_1");
		g.waitFor(SceneStory.class, 30);
		final List<String> lines = serifs(0);
		for (int i = 0; i < lines.size(); i++) {
			for (int f = 0; f < 30 && !Probe.texts().contains(lines.get(i)); f++) {
				g.frames(1);
			}
			assertTrue(lines.get(i), Probe.texts().contains(lines.get(i)));
			if (i == 0) {
				assertTrue(OpeningEndingTest.shows("story/back_field.png"));
				assertTrue(OpeningEndingTest.shows("story/people_hero.png"));
				assertTrue(OpeningEndingTest.shows("story/people_youna.png"));
			}
			assertEquals(i > 0, OpeningEndingTest.shows("story/people_enemy.png"));
			g.tapAt(240, 400);
			g.frames(20);
		}
		assertEquals(R.raw.hal01, Probe.lastSound());
		g.waitFor(TimedTransitionScene.class, 30);
		assertEquals(0, g.waitFor(EffectLayer.class, 30).story.chapterNo);
		g.frames(2);
		assertEquals(1, SaveManager.saveData[153]);
		assertEquals(1, SaveManager.saveData[152]);
	}

	/** The story shows only for the newest stage, and not once that stage is marked as seen. */
	@Test
	public void storyOnlyForTheNewestStageNotYetSeen() {
		final Game g = Game.start();
		g.waitFor(TitleScene.class, 200);
		SaveManager.saveData[151] = 1;
		SaveManager.saveData[150] = 2;
		open(g, 0);
		g.waitFor(TimedTransitionScene.class, 30);
		final SceneStory s = open(g, 1);
		g.frames(20);
		assertTrue(s.waiting);
		assertTrue(Probe.texts().contains(serifs(1).get(0)));
		SaveManager.saveData[153] = 1;
		SaveManager.saveData[152] = 2;
		open(g, 1);
		g.waitFor(TimedTransitionScene.class, 30);
	}

	/** A move or a held touch shows the next line; a touch without a move does not. */
	@Test
	public void moveOrHoldAdvancesTouchWithoutMoveDoesNot() throws Exception {
		final Game g = Game.start();
		g.waitFor(TitleScene.class, 200);
		final SceneStory s = open(g, 0);
		final List<String> lines = serifs(0);
		g.frames(20);
		assertTrue(Probe.texts().contains(lines.get(0)));
		g.touch(MotionEvent.ACTION_DOWN, 240, 400);
		g.touch(MotionEvent.ACTION_UP, 240, 400);
		g.frames(20);
		assertTrue(s.waiting);
		assertTrue(Probe.texts().contains(lines.get(0)));
		g.tapAt(240, 400);
		g.frames(5);
		assertTrue(Probe.texts().contains(lines.get(1)));
		g.touch(MotionEvent.ACTION_DOWN, 240, 400);
		Thread.sleep(1000);
		g.frames(1);
		g.touch(MotionEvent.ACTION_UP, 240, 400);
		g.frames(5);
		assertTrue(Probe.texts().contains(lines.get(2)));
	}

	/** Shows LevelLayer(level) as the main menu does, and returns its story screen. */
	static SceneStory open(Game g, int level) {
		final LevelLayer layer = new LevelLayer(level);
		org.cocos2d.f.b.a().a(layer);
		g.frames(2);
		return (SceneStory) Probe.layer();
	}

	/** The SERIF lines of story/adv{@code n}.txt up to its END. */
	static List<String> serifs(int n) {
		final List<String> out = new ArrayList<String>();
		for (String line : OpeningEndingTest.lines("story/adv" + n + ".txt")) {
			if (line.startsWith("END")) {
				break;
			}
			if (line.startsWith("SERIF:")) {
				out.add(line.substring(6));
			}
		}
		return out;
	}
}
