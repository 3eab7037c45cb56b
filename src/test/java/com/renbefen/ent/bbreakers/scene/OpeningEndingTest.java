/*
 * Reaches the ending by setting saveData[151] and [150] to 5 and 4 and tapping stage_5_4. Two
 * checks follow: every ending page is read in order before the stage select returns, and page
 * turning obeys the Touch prompt. readPages takes the text lines and image names from
 * src/main/assets, taps every 9 frames and counts a page only when its line shows together with
 * its picture. shows compares the texture of each shown node with the one AssetLoader returns for
 * a name, and lines reads an asset file or fails the test.
 */
package com.renbefen.ent.bbreakers.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renbefen.ent.bbreakers.AssetLoader;
import com.renbefen.ent.bbreakers.Game;
import com.renbefen.ent.bbreakers.SaveManager;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.cocos2d.f.Probe;
import org.cocos2d.f.g;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ending from stage index 19 (the opening is read through in TutorialTest), and page turning. */
@RunWith(RobolectricTestRunner.class)
public class OpeningEndingTest {

	@Test
	public void stageNineteenShowsEndingPagesThenMainMenu() {
		final Game g = toEnding();
		readPages(g, "ending");
		g.waitFor(StageSelectScene.class, 60);
	}

	/** A page turns only once its "Touch" prompt has come up, and one touch turns one page. */
	@Test
	public void pageTurnsOnlyOnceTheTouchPromptShows() {
		final Game g = toEnding();
		final EndingScene e = g.waitFor(EndingScene.class, 30);
		g.frames(20);
		// A tap at 20 frames comes before the prompt, so after 40 more frames the page is still 0.
		g.tapAt(240, 400);
		g.frames(40);
		assertEquals(0, e.currentPage);
		assertEquals(0, e.Touch.c());
		// Waits up to 100 frames for Touch.c() to turn nonzero.
		for (int i = 0; i < 100 && e.Touch.c() == 0; i++) {
			g.frames(1);
		}
		g.tapAt(240, 400);
		// Two quick taps after the prompt still turn exactly one page.
		g.tapAt(240, 400);
		g.frames(90);
		assertEquals(1, e.currentPage);
	}

	static Game toEnding() {
		final Game g = Game.startPastTutorial();
		SaveManager.saveData[151] = 5;
		SaveManager.saveData[150] = 4;
		g.tap("START");
		g.waitFor(StageSelectScene.class, 200);
		g.tap("stage_5_4");
		g.waitFor(EndingScene.class, 30);
		return g;
	}

	/** Touches through the pages of opening/ or ending/: each page's line on its own picture, in order. */
	static void readPages(Game g, String dir) {
		final List<String> texts = lines(dir + "/" + dir + ".txt");
		final List<String> images = lines(dir + "/image.txt");
		// Kept so the loop stops once the screen changes, or after 300 rounds.
		final Object scene = g.screen();
		int page = 0;
		for (int i = 0; i < 300 && g.screen() == scene; i++) {
			// A page counts only when its expected line is shown, while the tap is sent every
			// round regardless.
			if (page < texts.size() && Probe.texts().contains(texts.get(page))) {
				assertTrue(images.get(page), shows(images.get(page).trim()));
				page++;
			}
			g.tapAt(240, 400);
			g.frames(9);
		}
		// Every line of the text file must have been seen.
		assertEquals(texts.size(), page);
	}

	static boolean shows(String image) {
		for (g node : Probe.shownNodes()) {
			// A node counts when it is of type i and e() returns the same object
			// AssetLoader.loadTexture gives for that image.
			if (node instanceof org.cocos2d.f.i && ((org.cocos2d.f.i) node).e() == AssetLoader.loadTexture(image)) {
				return true;
			}
		}
		return false;
	}

	static List<String> lines(String asset) {
		try {
			return Files.readAllLines(Paths.get("src/main/assets", asset), StandardCharsets.UTF_8);
		} catch (IOException e) {
			// An unreadable asset fails the test.
			throw new AssertionError(e);
		}
	}
}
