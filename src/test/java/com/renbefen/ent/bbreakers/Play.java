package com.renbefen.ent.bbreakers;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.vending.billing.StoreStandIn;
import com.renbefen.stub.InviteServer;

import java.nio.file.Files;
import java.nio.file.Paths;

import net.cyvenor.stub.RewardServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import twitter4j.stub.TwitterServer;

/**
 * The start command's host: runs MainActivity under Robolectric with the server stand-ins beside
 * it and the store stand-in bound where the device's store would be. It lets the main looper run
 * the engine's frames, taps the game's view at each "x,y" window pixel (y down) of the property
 * touches (separated by spaces) or of the file named by touchFile (one a line; "back" presses the
 * BACK key), and lets the property frames (default 150) frames of 1/30 s pass before the first
 * touch and after each. The engine stand-in's draw pass prints each new screen, and the screen is
 * printed again after each touch's frames; Android dialogs and toasts are printed as they show.
 *
 * Not a test (surefire leaves it out): mvn test -Dtest=Play -Dtouches="240,520 240,600"
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	private AlertDialog dialog;
	private Toast toast;

	@Test
	public void play() throws Exception {
		final InviteServer invite = new InviteServer(0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(invite.getPort()));
		final RewardServer reward = new RewardServer(8091);
		final TwitterServer twitter = new TwitterServer(0);
		System.getProperties().putAll(TwitterServer.properties(twitter.getPort()));
		new StoreStandIn(RuntimeEnvironment.getApplication()).install();
		org.cocos2d.f.b.z_print = true;

		final String file = System.getProperty("touchFile");
		final String touches = file != null ? new String(Files.readAllBytes(Paths.get(file)))
				: System.getProperty("touches", "");
		final int frames = Integer.getInteger("frames", 150);
		final Game game = Game.start();
		run(game, frames);
		for (String touch : touches.trim().split("\\s+")) {
			if (touch.isEmpty()) {
				continue;
			}
			System.out.println("-- touch " + touch);
			if (touch.equals("back")) {
				game.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			} else {
				final String[] xy = touch.split(",");
				game.tapAt(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
			}
			run(game, frames);
			System.out.print(org.cocos2d.f.b.a().z_screen());
		}
		invite.stop();
		reward.stop();
		twitter.stop();
	}

	/** Lets n frames pass, printing each dialog and toast that shows meanwhile. */
	private void run(Game game, int n) {
		for (int i = 0; i < n; i++) {
			game.frames(1);
			final AlertDialog shown = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			if (shown != null && shown != dialog && shown.isShowing()) {
				dialog = shown;
				System.out.println("== dialog: " + shadowOf(shown).getTitle() + " / " + shadowOf(shown).getMessage());
			}
			if (ShadowToast.getLatestToast() != toast) {
				toast = ShadowToast.getLatestToast();
				System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
			}
		}
	}
}
