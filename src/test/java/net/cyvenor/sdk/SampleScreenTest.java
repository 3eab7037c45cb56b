/*
 * Drives the SDK's sample screen under Robolectric against a local RewardServer on port 8091.
 * setUp creates the server and resets the factory's static appInformationHash, and tearDown stops
 * the server, so each test starts from the same state. The test clicks the sample's buttons by
 * child index and checks the intents they start. It waits for the user's error text with a polling
 * loop that also runs the main looper, then builds the status screen from its intent to read its
 * text.
 */
package net.cyvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.cyvenor.stub.RewardServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The SDK's sample screen, its buttons and the status screen. */
@RunWith(RobolectricTestRunner.class)
public class SampleScreenTest {
	private RewardServer server;

	@Before
	public void setUp() throws Exception {
		server = new RewardServer(8091);
		// The field is private and static, so it is reset by reflection; otherwise a value cached
		// by an earlier test would carry over.
		ReflectionHelpers.setStaticField(CyvenorFactory.class, "appInformationHash", null);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void sampleShowsPointsAndErrors() throws Exception {
		server.addApp("A1", "Puzzle", 100);
		SampleActivity sample = Robolectric.setupActivity(SampleActivity.class);
		// The content view's first child holds the buttons in order: index 0 launches the wall, 1
		// is clicked before waiting for the error, and 2 opens the status screen.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) sample.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("Launch offer wall", ((Button) buttons.getChildAt(0)).getText().toString());
		buttons.getChildAt(0).performClick();
		assertEquals(WallActivity.class.getName(), shadowOf(sample).getNextStartedActivity().getComponent().getClassName());

		// Two download taps on the wall for the same app: the second one can only end in an error.
		DaoApp app = CyvenorFactory.getDaoApp("A1");
		CyvenorFactory.sendDownloadTap(app);
		CyvenorFactory.sendDownloadTap(app);
		buttons.getChildAt(1).performClick();
		// The error text is polled for rather than asserted at once, since it may arrive only
		// after the click returns.
		waitUntil(() -> User.getInstance(sample, "Default").getErrorsText().length() > 0);

		buttons.getChildAt(2).performClick();
		Intent status = shadowOf(sample).getNextStartedActivity();
		assertEquals(StatusActivity.class.getName(), status.getComponent().getClassName());
		// Robolectric only records the started intent, so the status screen is built from that
		// intent to read what it shows.
		StatusActivity screen = Robolectric.buildActivity(StatusActivity.class, status).setup().get();
		TextView text = (TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		// The first line matches the 100 given to addApp for A1, and the second line is the error
		// from the repeated download tap.
		assertEquals("Points: 100\nA1:Puzzle: already installed!\n", text.getText().toString());
	}

	/**
	 * Polls for up to 1000 rounds; each round sleeps 10 ms of real time so other threads can work,
	 * and advances the main looper by 33 ms so posted and delayed tasks run. That caps the wait
	 * near 10 s of real time and 33 s of looper time.
	 */
	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
		}
		// Checked once more after the loop, so running out of rounds fails the test instead of
		// returning silently.
		assertTrue(done.getAsBoolean());
	}
}
