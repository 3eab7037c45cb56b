/*
 * Drives the title screen's buttons in a running Game and checks where each one leads. Invites for
 * the player's own code are first registered over HTTP with the local server that the
 * InviteServerRule runs. CHECK then redeems them, and its answer is awaited as a dialog message.
 * The "renbefen" button opens the store page, INVITE and SETTING each go to their screen and BACK
 * returns, START reaches stage select, and Back asks whether to quit. The second test stops the
 * server before CHECK to get the no-bonus message.
 */
package com.renbefen.ent.bbreakers.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.renbefen.ent.bbreakers.Game;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;

import game.util.LicenseKeys;

import java.io.InputStream;
import java.net.URL;
import java.util.zip.CRC32;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TitleActionsTest {
	/**
	 * The rule owns the local invite server; the tests register invites with it, ask it how many
	 * are pending, or stop it.
	 */
	@Rule
	public final InviteServerRule invite = new InviteServerRule();

	@Test
	public void titleButtonsLeadWhereTheMapSays() throws Exception {
		Game game = Game.startPastTutorial();
		game.frames(30);
		// The code is built from save slot 1, so the invites below are counted for this save.
		String code = new LicenseKeys().generateKey(SaveManager.saveData[1]);
		// Two invites for one code make the check report 2 invites and a bonus of 200, which land
		// in save slot 3 and leave nothing pending.
		invite(code);
		invite(code);

		game.tap("CHECK");
		awaitMessage(game, game.activity.getString(R.string.f_36, 2, 200));
		assertEquals(200, SaveManager.saveData[3]);
		assertEquals(0, invite.server.getPending(code));

		game.tap("renbefen");
		Intent intent = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(game.activity.getString(R.string.marketurl)), intent.getData());

		game.tap("INVITE");
		game.waitFor(FriendScene.class, 100);
		game.tap("BACK");
		game.waitFor(TitleScene.class, 100);
		game.tap("SETTING");
		game.waitFor(OptionScene.class, 100);
		game.tap("BACK");
		game.waitFor(TitleScene.class, 100);
		game.tap("START");
		game.waitFor(StageSelectScene.class, 200);

		// At stage select, Back opens the quit dialog, and its positive button finishes the
		// activity.
		game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog exit = game.dialog();
		assertEquals("終了しますか？", shadowOf(exit).getTitle());
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		game.frames(1);
		assertTrue(game.activity.isFinishing());
	}

	/** A check that cannot reach the server says there is no bonus and adds nothing. */
	@Test
	public void checkWithoutServerSaysNoBonus() throws Exception {
		Game game = Game.start();
		game.waitFor(TitleScene.class, 200);
		invite.server.stop();
		game.tap("CHECK");
		awaitMessage(game, game.activity.getString(R.string.f_38));
		assertEquals(0, SaveManager.saveData[3]);
	}

	/** Lets frames and up to 10 s real time pass (the check runs on its own thread) until the message shows. */
	private static void awaitMessage(Game game, String text) throws InterruptedException {
		final long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline) {
			AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			// Only the newest dialog is compared, so an earlier dialog with other text keeps the
			// loop going until the deadline.
			if (shown != null && text.equals(shadowOf(shown).getMessage())) {
				return;
			}
			// A frame and a short sleep each round let the check's thread finish and its dialog be
			// shown.
			game.frames(1);
			Thread.sleep(10);
		}
		fail("no message " + text);
	}

	private void invite(String code) throws Exception {
		CRC32 crc = new CRC32();
		// invitedate is the CRC32 of the code written twice, so code c is hashed as the bytes of
		// "cc"; hash is always 1.
		crc.update((code + code).getBytes("UTF-8"));
		InputStream in = new URL("http://localhost:" + invite.server.getPort() + "/b-breakers/invite/invite.php?inviteid="
				+ code + "&invitedate=" + crc.getValue() + "&hash=1").openStream();
		// The first byte of the server's answer must be '1' for the invite to count.
		assertEquals('1', in.read());
		in.close();
	}
}
