/*
 * Starts the game twice against the same files directory. The first start must show the
 * R.string.verup notice and the title buttons, then go through FriendFirstScene and write a large
 * save. The second start clears saveData and the dialog record first, so its assertions pass only
 * if the save is loaded and the notice stays hidden.
 */
package com.renbefen.ent.bbreakers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.renbefen.ent.bbreakers.scene.FriendFirstScene;
import com.renbefen.ent.bbreakers.scene.SplashScene;
import com.renbefen.ent.bbreakers.scene.TitleScene;

import java.io.File;
import java.util.Arrays;

import org.cocos2d.f.Probe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartGameTest {

	@Test
	public void startShowsTitleNoticeOnceAndKeepsTheSave() {
		Game game = Game.start();
		game.waitFor(SplashScene.class, 1);
		game.waitFor(TitleScene.class, 200);
		game.frames(30);
		AlertDialog notice = game.dialog();
		assertNotNull(notice);
		// The first start shows the version notice.
		assertEquals(game.activity.getString(R.string.verup), shadowOf(notice).getMessage());
		for (String b : new String[] { "START", "SETTING", "INVITE", "CHECK", "renbefen" }) {
			assertNotNull(b, Probe.item(b));
		}
		game.tap("START");
		game.waitFor(FriendFirstScene.class, 200);
		game.tap("start");
		game.frames(5);
		int id = SaveManager.saveData[1];
		File save = new File(game.activity.getFilesDir(), "save");
		// The save exists after the first game and is larger than 184576 bytes.
		assertTrue(save.length() > 184576);
		game.activity.finish();
		game.controller.pause().stop().destroy();

		// A kept id can now only come from loading the file.
		Arrays.fill(SaveManager.saveData, 0);
		// Forgets the first notice, so the null check below sees only dialogs of the second start.
		ShadowAlertDialog.reset();
		game = Game.start();
		game.waitFor(TitleScene.class, 200);
		game.frames(30);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(id, SaveManager.saveData[1]);
		assertEquals(1, SaveManager.saveData[2]);
	}
}
