/*
 * Plays a first start from the title screen to the friend-code screen and enters four codes in
 * turn: an empty one, a ten-digit one that is not a key, and a generated key twice. The key goes
 * first through a proxy port that nothing listens on, then through the invite server the rule
 * started, and each time the test checks the message shown. After the last entry it checks the BP,
 * the server's pending count for the code, that the input item is gone and that the stored text
 * verifies, then reaches the story. The proxy port system property is rewritten between entries,
 * so these steps must keep their order.
 */
package com.renbefen.ent.bbreakers.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.renbefen.ent.bbreakers.Game;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;

import game.util.LicenseKeys;

import java.io.IOException;
import java.net.ServerSocket;

import org.cocos2d.f.Probe;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
	@Rule
	public final InviteServerRule invite = new InviteServerRule();

	@Test
	public void friendCodeGivesBpThenStartOpensTutorial() throws Throwable {
		Game game = Game.start();
		game.waitFor(TitleScene.class, 200);
		game.frames(30);
		game.tap("START");
		game.waitFor(FriendFirstScene.class, 100);

		// An empty code leaves the same input dialog as the current one.
		AlertDialog input = enter(game, "");
		assertSame(input, game.dialog());

		// Ten digits that are not a generated key show message f_16.
		enter(game, "0123456789");
		assertEquals(game.activity.getString(R.string.f_16), shadowOf(game.dialog()).getMessage());

		// A key made for 4242 lets the last check verify that the save's first text is this
		// player's code.
		String friend = new LicenseKeys().generateKey(4242);
		// With the proxy aimed at a port nobody listens on, the request fails, so the network
		// error shows and BP at saveData[3] stays 0.
		System.setProperty("http.proxyPort", String.valueOf(closedPort()));
		enter(game, friend);
		assertEquals(game.activity.getString(R.string.p_neterror2), shadowOf(game.dialog()).getMessage());
		assertEquals(0, SaveManager.saveData[3]);

		// Points the proxy back at the rule's server, so the same key now succeeds.
		System.setProperty("http.proxyPort", String.valueOf(invite.server.getPort()));
		enter(game, friend);
		assertEquals(game.activity.getString(R.string.f_24), shadowOf(game.dialog()).getMessage());
		// The accepted code adds 100 BP.
		assertEquals(100, SaveManager.saveData[3]);
		assertEquals(1, invite.server.getPending(friend));
		// The input item is no longer shown after a code is accepted.
		assertNull(Probe.item("input"));
		assertTrue(new LicenseKeys().verifyKeyFor(4242, SaveManager.texts[0]));

		game.tap("start");
		game.waitFor(SceneStory.class, 200);
	}

	/**
	 * Port 0 lets the system pick a free port; once the socket is closed nothing listens there,
	 * and getLocalPort still returns the port it was bound to.
	 */
	private static int closedPort() throws IOException {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	/** Taps input, types the text into the game's text dialog and presses OK; returns that dialog. */
	private static AlertDialog enter(Game game, String text) throws Throwable {
		game.glTap("input");
		AlertDialog input = game.dialog();
		game.activity.inputField.setText(text);
		input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Two frames let the game handle the OK click before the caller reads the next dialog.
		game.frames(2);
		return input;
	}
}
