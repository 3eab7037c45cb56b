/*
 * Opens the settings screen from the title and drags the four gauges. It checks the static
 * SoundManager volumes, then, after BACK and a reload, the save values, and after default and the
 * credits round trip, the default values. A second test feeds touches straight to a SettingsSlider
 * to pin down its hit box and value. restoreVolumes runs after each test because the volumes are
 * static.
 */
package com.renbefen.ent.bbreakers.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.renbefen.ent.bbreakers.Game;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.scene2.SoundManager;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	@After
	public void restoreVolumes() {
		Game.restoreVolumes();
	}

	@Test
	public void slidersDefaultAndCreditsSaveAndApply() {
		Game game = Game.start();
		game.waitFor(TitleScene.class, 200);
		game.tap("SETTING");
		game.waitFor(OptionScene.class, 100);
		game.frames(20);
		// Gauges are 300 wide at window x 135..435; rows at y 177, 247, 317 (volumes) and 445.
		drag(game, 177, 200, 360);
		// 210 gives 75 / 300 = 0.25, which the save holds as 256.
		drag(game, 247, 400, 210);
		// 285 gives 150 / 300 = 0.5, saved as 512.
		drag(game, 317, 200, 285);
		drag(game, 445, 300, 110);
		assertEquals(0.375f, SoundManager.bgmVolume, 1e-4f);
		assertEquals(0.125f, SoundManager.seVolume, 1e-4f);
		assertEquals(0.5f, SoundManager.fadeVolume, 1e-4f);
		game.tap("BACK");
		game.waitFor(TitleScene.class, 100);
		reload();
		assertEquals(768, SaveManager.saveData[71]);
		assertEquals(256, SaveManager.saveData[70]);
		assertEquals(512, SaveManager.saveData[72]);
		assertEquals(10, SaveManager.saveData[73]);

		game.tap("SETTING");
		game.waitFor(OptionScene.class, 100);
		game.tap("default");
		game.tap("credit");
		game.waitFor(CreditScene.class, 100);
		game.tap("BACK");
		game.waitFor(OptionScene.class, 100);
		reload();
		assertEquals(204, SaveManager.saveData[71]);
		assertEquals(20, SaveManager.saveData[73]);
		assertEquals(0.1f, SoundManager.bgmVolume, 1e-3f);
	}

	/** The hit box runs from 30 below the gauge row to 60 above it, and from the left edge less 30 to the right edge. */
	@Test
	public void sliderTakesTouchesOnlyOnItsRow() {
		Game.start();
		SettingsSlider slider = new SettingsSlider();
		slider.setLabels("min", "max", 45, 223);
		// Here 593 and 683 are the first y values outside the box at its two ends, and x 435 is
		// outside too; refused touches leave the value at 0.
		assertFalse(slider.onTouchAt(285, 593));
		assertFalse(slider.onTouchAt(285, 683));
		assertFalse(slider.onTouchAt(435, 650));
		assertEquals(0f, slider.getValue(), 0f);
		assertTrue(slider.onTouchAt(285, 594));
		// x 285 is halfway along 135 to 435, so the value is 0.5.
		assertEquals(0.5f, slider.getValue(), 1e-6f);
		// x 106 lies inside the 30-wide margin left of the gauge, so the touch is taken and the
		// value clamps to 0.
		assertTrue(slider.onTouchAt(106, 682));
		assertEquals(0f, slider.getValue(), 0f);
	}

	/** Reads the save file back as the next start does. */
	private static void reload() {
		Arrays.fill(SaveManager.saveData, 0);
		// Zeroing bgmVolume too means the asserted volume can only come from loadSave.
		SoundManager.bgmVolume = 0f;
		SaveManager.loadSave();
	}

	private static void drag(Game game, int y, int fromX, int toX) {
		game.touch(MotionEvent.ACTION_DOWN, fromX, y);
		// A move at the midpoint and one at the end, then the release, give the slider a drag
		// along its row.
		game.touch(MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y);
		game.touch(MotionEvent.ACTION_MOVE, toX, y);
		game.touch(MotionEvent.ACTION_UP, toX, y);
		game.frames(1);
	}
}
