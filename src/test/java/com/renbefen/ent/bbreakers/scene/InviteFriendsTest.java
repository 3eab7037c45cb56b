/*
 * Opens the invite screen from the title and checks the three ways of sharing the player's code.
 * Tapping the code copies it to the clipboard and shows a toast, mail starts an ACTION_SEND intent
 * with the code in its text, and Twitter runs an OAuth round trip against a local TwitterServer.
 * For that round trip, tapTwitter closes the message the game shows, approveInBrowser opens the
 * URL of the VIEW intent the game started and returns the redirect's Location, and the test hands
 * that URI back through controller.newIntent. The server and its system properties last for the
 * whole class. setUp clears the helper's session and the server's recorded statuses, so each test
 * starts unauthorised with no posts.
 */
package com.renbefen.ent.bbreakers.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renbefen.ent.bbreakers.Game;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;

import game.util.TwitterHelper;

import java.net.HttpURLConnection;
import java.net.URL;

import org.cocos2d.f.Probe;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import twitter4j.stub.TwitterServer;

/**
 * The invite screen shares the player's code by clipboard, mail and Twitter (stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {
	// One server for the class: twitter4j 2.2.5 keeps the first authorization URL it reads.
	private static TwitterServer twitter;
	/**
	 * Set by openInviteScreen, which every test calls first.
	 */
	private Game game;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 picks a free port; the properties built for that port are copied into the system
		// properties before any test runs.
		twitter = new TwitterServer(0);
		System.getProperties().putAll(TwitterServer.properties(twitter.getPort()));
	}

	@AfterClass
	public static void stopServer() {
		twitter.stop();
		// Called with port 0 only for its key names, which stopServer clears.
		for (Object key : TwitterServer.properties(0).keySet()) {
			System.clearProperty((String) key);
		}
	}

	@Before
	public void setUp() {
		TwitterHelper.getInstance2().clearSession();
		// Statuses are cleared so the count asserted in a test holds only that test's posts.
		twitter.statuses.clear();
	}

	private void openInviteScreen() {
		game = Game.start();
		game.waitFor(TitleScene.class, 200);
		game.tap("INVITE");
		game.waitFor(FriendScene.class, 200);
	}

	/** Taps twitter and closes the message it shows; returns that message. */
	private AlertDialog tapTwitter() {
		game.tap("twitter");
		final AlertDialog message = game.dialog();
		message.dismiss();
		// The returned dialog can still be read for its title after it is dismissed; five frames
		// let the game react to the close.
		game.frames(5);
		return message;
	}

	/** The browser page the game opened, as the user approving there: the app's callback URI. */
	private Uri approveInBrowser() throws Exception {
		// Pops the latest intent the activity started, which must be the browser view opened for
		// authorization.
		final Intent browser = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		final HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// Redirects are not followed, so the 302 and its Location header, the app's callback URI,
		// can be read.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		return Uri.parse(page.getHeaderField("Location"));
	}

	@Test
	public void sharesOwnInviteCode() throws Exception {
		openInviteScreen();
		final String id = Long.toHexString(SaveManager.saveData[1]);
		game.tap("code");
		game.frames(10);
		final String code = ((ClipboardManager) game.activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
		// The code shown: five hex digits of the player id, then five of their checksum.
		assertEquals(10, code.length());
		// Only the first five characters are compared with the hex player id.
		assertEquals(id.substring(0, 5), code.substring(0, 5));
		// The code is shown on screen followed by a line break.
		assertTrue(Probe.texts().contains(code + "\n"));
		assertEquals(game.activity.getString(R.string.f_9), ShadowToast.getTextOfLatestToast());

		game.tap("mail");
		game.frames(10);
		final Intent mail = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(game.activity.getString(R.string.f_12, code), mail.getStringExtra(Intent.EXTRA_TEXT));

		// Before authorization, the first Twitter tap shows the c_twn message and opens the
		// authorization page.
		assertEquals(game.activity.getString(R.string.c_twn), shadowOf(tapTwitter()).getTitle());
		final Uri callback = approveInBrowser();
		assertEquals("myapp", callback.getScheme());
		// Delivers the callback as if the browser had returned to the app, which completes the
		// OAuth exchange.
		game.controller.newIntent(new Intent(Intent.ACTION_VIEW, callback));
		assertEquals("Twitter Oath Success", ShadowToast.getTextOfLatestToast());

		// Once authorized, a tap posts one status, f_31 followed by the code, and shows f_32.
		assertEquals(game.activity.getString(R.string.f_32), shadowOf(tapTwitter()).getTitle());
		assertEquals(1, twitter.statuses.size());
		assertEquals(game.activity.getString(R.string.f_31) + code, twitter.statuses.get(0));
	}

	@Test
	public void refusedPostAuthorizesAgain() throws Exception {
		openInviteScreen();
		// Stores a token the server does not accept, so the post is refused.
		game.activity.getSharedPreferences("tw_token", 0).edit()
				.putString("token", "1-revoked").putString("tokenSecret", "gone").commit();

		// The refused post shows c_twnretry1 and records no status.
		assertEquals(game.activity.getString(R.string.c_twnretry1), shadowOf(tapTwitter()).getTitle());
		assertTrue(twitter.statuses.isEmpty());
		// The retry opens the authorization page again; a callback the server does not know fails.
		final Uri callback = approveInBrowser();
		// Keeps the server's real oauth_token but swaps in a verifier it never issued, so the
		// exchange fails.
		game.controller.newIntent(new Intent(Intent.ACTION_VIEW,
				Uri.parse("myapp://oauth?oauth_token=" + callback.getQueryParameter("oauth_token") + "&oauth_verifier=forged")));
		assertEquals("Twitter Oath failure", ShadowToast.getTextOfLatestToast());
		// The failed exchange leaves the stored token as it was.
		assertEquals("1-revoked", game.activity.getSharedPreferences("tw_token", 0).getString("token", null));
	}
}
