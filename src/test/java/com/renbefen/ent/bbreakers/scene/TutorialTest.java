/*
 * Plays the tutorial from a new save through a running Game. startTutorial goes from the title
 * through the first-friend screen into the battle's StoryScene. play then reads the scene's
 * lastIndex, storyMode and waiting and gives each step the input it asks for: a tap for waiting
 * text, a tap on a sprite, or an upward or rightward swipe. The tests check that a full run ends
 * in the opening and then stage select with save slot 4 set and stored, that steps hold until
 * their move is made, and that the result lines come before OK.
 */
package com.renbefen.ent.bbreakers.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.Game;
import com.renbefen.ent.bbreakers.SaveManager;

import java.util.List;

import org.cocos2d.f.Probe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The tutorial from a new save, and the rules its script and results rest on. */
@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

	@Test
	public void tutorialFromNewSaveEndsInOpeningThenMainMenu() {
		final Game g = Game.start();
		final StoryScene s = startTutorial(g);
		// Chapter 999 is the tutorial's; the third test passes the same number to StoryLine to
		// reach its results directly.
		assertEquals(999, s.chapterNo);
		assertTrue(s.isBoosted());
		play(g, s, 1000);
		g.waitFor(ResultScene.class, 30);
		// Each tap moves the results on by a line; at most 20 taps, 15 frames apart, are made
		// while OK is missing.
		for (int i = 0; i < 20 && Probe.item("OK") == null; i++) {
			g.tapAt(240, 300);
			g.frames(15);
		}
		for (int i = 0; i < 600 && !(g.screen() instanceof OpeningScene); i++) {
			// OK is tapped only while the game is not busy, with up to 600 frames to reach the
			// opening.
			if (Probe.item("OK") != null && !g.busy()) {
				g.tap("OK");
			}
			g.frames(1);
		}
		OpeningEndingTest.readPages(g, "opening");
		g.waitFor(StageSelectScene.class, 60);
		assertEquals(1, SaveManager.saveData[4]);
		// Clearing slot 4 and reloading shows the 1 came back from stored data rather than from
		// memory.
		SaveManager.saveData[4] = 0;
		SaveManager.loadSave();
		assertEquals(1, SaveManager.saveData[4]);
	}

	/** Each step waits for what it asks: text stops the clock, a lesson waits for its own move. */
	@Test
	public void tutorialStepsWaitForTheMoveTheyAsk() {
		final Game g = Game.start();
		final StoryScene s = startTutorial(g);
		// Mode 5 with waiting set is the first step whose text waits for a tap; autoCount staying
		// the same for 30 frames shows the clock is held meanwhile.
		for (int i = 0; i < 200 && !(s.storyMode == 5 && s.waiting); i++) {
			g.frames(1);
		}
		final int clock = s.autoCount;
		g.frames(30);
		assertEquals(clock, s.autoCount);
		assertTrue(s.waiting);

		play(g, s, 55);
		// Ninety idle frames leave step 55 in place; only the tap on sprites[1] moves it on.
		g.frames(90);
		assertEquals(55, s.lastIndex);
		g.tapAt(Probe.centre(s.sprites[1])[0], Probe.centre(s.sprites[1])[1]);
		g.frames(30);
		assertTrue(s.lastIndex > 55);

		play(g, s, 116);
		final int hp = s.player.getHp();
		// Waits until the player's motion becomes 9, then 60 more frames, to show that being hit
		// does not leave step 116 and costs HP.
		for (int i = 0; i < 300 && s.player.getMotion() != 9; i++) {
			g.frames(1);
		}
		g.frames(60);
		assertEquals(116, s.lastIndex);
		assertTrue(s.player.getHp() < hp);
		// A jump that is hit sends the lesson back to step 110, whose text waits for a tap.
		for (int i = 0; i < 40 && s.lastIndex <= 117; i++) {
			// Waiting text is tapped first, and at 116 the jump swipe is repeated, for up to 40
			// rounds until the lesson is past 117.
			if (s.waiting) {
				g.tapAt(240, 400);
			} else if (s.lastIndex == 116) {
				swipe(g, 0, -100);
			}
			g.frames(20);
		}
		assertTrue(s.lastIndex >= 120);
	}

	/** The tutorial's results step through tutorial/result.txt on taps; OK shows after its lines. */
	@Test
	public void tutorialResultsShowTheirLinesBeforeOk() {
		final Game g = Game.start();
		g.waitFor(TitleScene.class, 200);
		// StoryLine(999) is shown at once, so the results appear without playing the battle.
		org.cocos2d.f.b.a().a(new StoryLine(999));
		g.waitFor(ResultScene.class, 30);
		final List<String> lines = OpeningEndingTest.lines("tutorial/result.txt");
		for (int i = 0; i < 150 && !Probe.texts().contains(lines.get(0)); i++) {
			g.frames(1);
		}
		// Each of the five lines shows with OK still absent; OK appears only after the fifth tap.
		for (int i = 0; i < 5; i++) {
			assertTrue(lines.get(i), Probe.texts().contains(lines.get(i)));
			assertNull(Probe.item("OK"));
			g.tapAt(240, 300);
			g.frames(20);
		}
		assertFalse(Probe.item("OK") == null);
	}

	static StoryScene startTutorial(Game g) {
		g.waitFor(TitleScene.class, 200);
		g.tap("START");
		g.waitFor(FriendFirstScene.class, 200);
		g.tap("start");
		return g.waitFor(EffectLayer.class, 100).story;
	}

	/** Plays the tutorial battle the way its lines ask, until step {@code until} or the battle ends. */
	static void play(Game g, StoryScene s, int until) {
		// Stops at step until, after 600 rounds, or once the screen is no longer an EffectLayer,
		// that is, when the battle has ended.
		for (int i = 0; i < 600 && s.lastIndex != until && g.screen() instanceof EffectLayer; i++) {
			final int step = s.lastIndex;
			// Outside mode 5 no input is asked for, so frames just pass.
			if (s.storyMode != 5) {
				g.frames(5);
				continue;
			}
			// Waiting text takes priority; a step's own move is given only once its text has been
			// dismissed.
			if (s.waiting) {
				g.tapAt(240, 400);
			} else if (step == 55 || step == 65 || step == 165) {
				g.tapAt(Probe.centre(s.sprites[1])[0], Probe.centre(s.sprites[1])[1]);
			} else if (step == 116) {
				swipe(g, 0, -100);
			} else if (step == 136) {
				swipe(g, 100, 0);
			} else if (step == 195) {
				g.tapAt(Probe.centre(s.sprites[2])[0], Probe.centre(s.sprites[2])[1]);
			}
			g.frames(5);
		}
	}

	/**
	 * Starts at (240, 500); dy -100 moves up the screen and dx 100 moves right.
	 */
	static void swipe(Game g, int dx, int dy) {
		g.touch(MotionEvent.ACTION_DOWN, 240, 500);
		g.touch(MotionEvent.ACTION_MOVE, 240 + dx, 500 + dy);
		// Frames run between MOVE and UP so the game handles the move before the finger lifts.
		g.frames(2);
		g.touch(MotionEvent.ACTION_UP, 240 + dx, 500 + dy);
	}
}
