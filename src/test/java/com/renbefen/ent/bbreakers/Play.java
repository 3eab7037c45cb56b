package com.renbefen.ent.bbreakers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.android.vending.billing.StoreStandIn;
import com.renbefen.stub.InviteServer;

import game.util.LicenseKeys;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import jp.talveren.stub.PromotionServer;

import net.cyvenor.stub.RewardServer;

import org.cocos2d.f.Probe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import twitter4j.stub.TwitterServer;

/**
 * The start command's host, standing in for the phone, its user and its browser: it launches
 * MainActivity (or the activity named by the property activity, with the properties extra.NAME as
 * its extras, a value int:n or boolean:b given as that type) under Robolectric with the server
 * stand-ins beside it and the store stand-in bound where the device's store would be, runs the
 * engine's frames and touches on a thread of their own while the main looper runs, each frame
 * taking 1/30 s, and plays the tokens of the property touches (separated by spaces) or of the file
 * or pipe named by touchFile (one a line, read as the game runs; # starts a comment).
 * The tokens are listed in the README. The engine stand-in prints each new game screen; Play prints
 * the screen again after each token, and prints Android screens, dialogs, toasts, web pages, the
 * intents sent outside the app and the statuses posted on the Twitter stand-in as they show.
 *
 * Not a test (surefire leaves it out): mvn test -Dtest=Play -Dtouches="press:OK 240,412 240,652"
 */
@RunWith(RobolectricTestRunner.class)
public class Play {
	private final Application app = RuntimeEnvironment.getApplication();
	/** The activities started, the one on top last; null stands for another app the phone opened. */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private Game game;
	private Dialog dialog;
	private String dialogText, screenText, browserUrl;
	private Toast toast;
	private TwitterServer twitter;
	/** How many of the Twitter stand-in's statuses have been printed. */
	private int tweets;
	/** The page each web view has loaded. */
	private final Map<WebView, String> pages = new HashMap<>();

	@Test
	public void play() throws Throwable {
		final Bundle settings = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
		final InviteServer invite = new InviteServer(0);
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(invite.getPort()));
		final RewardServer reward = new RewardServer(Uri.parse(settings.getString("net.cyvenor.sdk.SERVER_URL")).getPort());
		for (String[] row : rows("stubs/servers/net/cyvenor/stub/apps.txt")) {
			reward.addApp(row[0], row[1], Integer.parseInt(row[2])).price = row[3];
		}
		twitter = new TwitterServer(0);
		System.getProperties().putAll(TwitterServer.properties(twitter.getPort()));
		final String start = System.getProperty("activity");
		PromotionServer promotion = null;
		if (start != null) {
			promotion = new PromotionServer(Uri.parse(settings.getString("BASE_URL")).getPort(), settings.getString("SITE_ID"),
					settings.getString("SITE_KEY"));
			for (String[] row : rows("stubs/servers/jp/talveren/stub/campaigns.txt")) {
				promotion.addCampaign(Integer.parseInt(row[0]), row[1]);
			}
		}
		new StoreStandIn(app).install();
		// The phone: Bluetooth on, with one other phone paired.
		final BluetoothDevice paired = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
		shadowOf(paired).setName("Phone 2");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(paired));
		// Robolectric cannot launch an ActivityGroup's children while this sandbox flag is on.
		final FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		try (Stream<Path> assets = Files.walk(Paths.get("src/main/assets"))) {
			assets.filter(Files::isRegularFile).forEach(file -> {
				final String name = Paths.get("src/main/assets").relativize(file).toString().replace('\\', '/');
				org.cocos2d.f.b.z_names.put(LicenseKeys.crc32Hex(name), name);
			});
		}
		org.cocos2d.f.b.z_print = true;

		final String file = System.getProperty("touchFile");
		// Read a line at a time, so a pipe can feed the tokens while the game runs.
		final BufferedReader tokens = file != null ? Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)
				: new BufferedReader(new StringReader(System.getProperty("touches", "").trim().replaceAll("\\s+", "\n")));
		final int frames = Integer.getInteger("frames", 150);
		if (start == null) {
			launchGame();
		} else {
			final Intent intent = new Intent(app, Class.forName(start));
			for (String name : System.getProperties().stringPropertyNames()) {
				if (name.startsWith("extra.")) {
					final String key = name.substring(6), value = System.getProperty(name);
					if (value.startsWith("int:")) {
						intent.putExtra(key, Integer.parseInt(value.substring(4)));
					} else if (value.startsWith("boolean:")) {
						intent.putExtra(key, Boolean.parseBoolean(value.substring(8)));
					} else {
						intent.putExtra(key, value);
					}
				}
			}
			stack.add(Robolectric.buildActivity(Class.forName(start).asSubclass(Activity.class), intent).setup());
		}
		run(frames);
		for (String token = tokens.readLine(); token != null && !stack.isEmpty(); token = tokens.readLine()) {
			token = token.trim();
			if (token.isEmpty() || token.startsWith("#")) {
				continue;
			}
			System.out.println("-- " + token);
			run(play(token, frames));
			if (stack.isEmpty()) {
				break;
			} else if (gameOnTop()) {
				System.out.print(org.cocos2d.f.b.a().z_screen());
			} else {
				screenText = null;
				check();
			}
		}
		invite.stop();
		reward.stop();
		twitter.stop();
		if (promotion != null) {
			promotion.stop();
		}
	}

	/** Does what a token says; returns how many frames are to pass after it. */
	private int play(String token, int frames) throws Throwable {
		final int colon = token.indexOf(':');
		final String verb = colon < 0 ? token : token.substring(0, colon);
		final String arg = colon < 0 ? "" : token.substring(colon + 1);
		final Dialog shown = shownDialog();
		if ((shown != null || !gameOnTop()) && (verb.equals("swipe") || verb.equals("hold") || Character.isDigit(verb.charAt(0)))) {
			System.out.println(shown != null ? "== the dialog takes the touch, not the game" : "== the game is not on top");
			return frames;
		}
		switch (verb) {
		case "wait":
			return Integer.parseInt(arg);
		case "back":
			if (shown != null) {
				shown.onBackPressed();
			} else if (top() == null) {
				stack.remove(stack.size() - 1);
				top().restart().resume();
			} else {
				top().get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				top().get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			}
			break;
		case "restart":
			if (top() != null) {
				top().pause().stop();
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i) != null) {
					stack.get(i).destroy();
				}
			}
			stack.clear();
			launchGame();
			break;
		case "browse":
			browse();
			break;
		case "type":
			final EditText field = find(EditText.class, null);
			if (field != null) {
				field.setText(arg);
			} else {
				System.out.println("== no text field is shown");
			}
			break;
		case "press":
			View view = find(TextView.class, arg);
			while (view != null && !view.isClickable() && view.getParent() instanceof View) {
				view = (View) view.getParent();
			}
			if (view != null) {
				view.performClick();
			} else {
				System.out.println("== nothing shows " + arg);
			}
			break;
		case "pick":
			final AbsListView list = find(AbsListView.class, null);
			final int row = Integer.parseInt(arg) - 1;
			if (list != null && row < list.getCount()) {
				final View item = list.getChildAt(row - list.getFirstVisiblePosition());
				list.performItemClick(item != null ? item : list.getAdapter().getView(row, null, list), row,
						list.getItemIdAtPosition(row));
			} else {
				System.out.println("== no list shows row " + arg);
			}
			break;
		case "swipe":
			final float[] s = numbers(arg);
			frame(() -> game.touch(MotionEvent.ACTION_DOWN, s[0], s[1]));
			frame(() -> game.touch(MotionEvent.ACTION_MOVE, (s[0] + s[2]) / 2, (s[1] + s[3]) / 2));
			frame(() -> game.touch(MotionEvent.ACTION_MOVE, s[2], s[3]));
			frame(() -> game.touch(MotionEvent.ACTION_UP, s[2], s[3]));
			break;
		case "hold":
			final float[] h = numbers(arg);
			frame(() -> game.touch(MotionEvent.ACTION_DOWN, h[0], h[1]));
			for (int i = 0; i < h[2] / 33; i++) {
				frame(null);
			}
			frame(() -> game.touch(MotionEvent.ACTION_UP, h[0], h[1]));
			break;
		default:
			final float[] t = numbers(token);
			frame(() -> {
				game.touch(MotionEvent.ACTION_DOWN, t[0], t[1]);
				game.touch(MotionEvent.ACTION_MOVE, t[0] + 1, t[1]);
				game.touch(MotionEvent.ACTION_UP, t[0] + 1, t[1]);
			});
		}
		return frames;
	}

	private void launchGame() {
		game = Game.start();
		stack.add(game.controller);
	}

	private boolean gameOnTop() {
		return game != null && !stack.isEmpty() && top() == game.controller;
	}

	/** The activity on top, or null while another app is. */
	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/** Lets n frames pass. */
	private void run(int n) throws Throwable {
		for (int i = 0; i < n && !stack.isEmpty(); i++) {
			frame(null);
		}
	}

	/**
	 * One frame of 1/30 s. While the game is on top, the touch (if any) and then the engine's frame
	 * run on a thread of their own, as the GL thread does on a device, and the main looper runs
	 * whenever that thread waits (a dialog asked for with requestDialog shows during its pause).
	 */
	private void frame(Runnable touch) throws Throwable {
		final long start = System.currentTimeMillis();
		// How far the main looper's clock has gone in this frame; it keeps up with the wall clock.
		long idled = 0;
		if (gameOnTop() && !game.activity.isFinishing()) {
			final Throwable[] failure = new Throwable[1];
			org.cocos2d.f.b.a().h();
			final Thread gl = new Thread(() -> {
				try {
					if (touch != null) {
						touch.run();
					}
					Probe.frame();
				} catch (Throwable t) {
					failure[0] = t;
				}
			});
			gl.start();
			while (gl.isAlive()) {
				final long behind = System.currentTimeMillis() - start - idled;
				if (behind > 0 && (gl.getState() == Thread.State.TIMED_WAITING || gl.getState() == Thread.State.WAITING)) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(behind));
					idled += behind;
				}
				gl.join(1);
			}
			if (failure[0] != null) {
				throw failure[0];
			}
		}
		final long left = 33 - (System.currentTimeMillis() - start);
		if (left > 0) {
			Thread.sleep(left);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(1, System.currentTimeMillis() - start - idled)));
		check();
	}

	/**
	 * After a frame: starts the app's own activities that were asked for and prints the intents sent
	 * outside it and the statuses posted on the Twitter stand-in, ends finished activities, loads the
	 * pages web views ask for, and prints what newly shows: an Android screen, a dialog, a toast.
	 */
	private void check() throws Exception {
		while (tweets < twitter.statuses.size()) {
			System.out.println("== tweet posted: " + twitter.statuses.get(tweets++));
		}
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
			final boolean own = intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName());
			if (top() != null) {
				top().pause().stop();
			}
			if (own) {
				stack.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
						.setup());
			} else {
				// Another app opens over this one; back returns from it.
				System.out.println("== intent to another app: " + intent.getAction() + " " + intent.getDataString()
						+ (intent.getExtras() == null ? "" : " " + intent.getExtras()));
				if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getScheme() != null && intent.getScheme().startsWith("http")) {
					browserUrl = intent.getDataString();
				}
				if (top() != null) {
					stack.add(null);
				}
			}
		}
		while (top() != null && top().get().isFinishing()) {
			stack.remove(stack.size() - 1).pause().stop().destroy();
			if (!stack.isEmpty()) {
				top().restart().resume();
			} else {
				System.out.println("== the app has ended");
				return;
			}
		}
		final Dialog shown = shownDialog();
		final String text = shown == null ? null : describe(shown.getWindow().getDecorView(), new StringBuilder(), null).toString();
		if (shown != null && (shown != dialog || !text.equals(dialogText))) {
			System.out.println("== dialog:" + text);
		}
		dialog = shown;
		dialogText = text;
		if (ShadowToast.getLatestToast() != toast) {
			toast = ShadowToast.getLatestToast();
			System.out.println("== toast: " + ShadowToast.getTextOfLatestToast());
		}
		if (!gameOnTop() && top() != null) {
			final Activity top = top().get();
			if (top instanceof ActivityGroup) {
				adopt((ActivityGroup) top);
			}
			final List<WebView> webViews = new ArrayList<>();
			final Activity child = top instanceof ActivityGroup ? ((ActivityGroup) top).getCurrentActivity() : null;
			final String screen = "== android: " + top.getClass().getSimpleName() + (child == null ? "" : " " + child.getClass().getSimpleName())
					+ describe(top.getWindow().getDecorView(), new StringBuilder(), webViews) + "\n";
			if (!screen.equals(screenText)) {
				screenText = screen;
				System.out.print(screen);
			}
			for (WebView view : webViews) {
				load(view);
			}
		}
	}

	/**
	 * Robolectric starts an ActivityGroup's children without the parent that a phone gives them, so
	 * the BACK key they pass to their parent would not reach the group; this gives it to them.
	 */
	private static void adopt(ActivityGroup group) {
		final Map<String, ?> children = ReflectionHelpers.getField(group.getLocalActivityManager(), "mActivities");
		for (Object child : children.values()) {
			final Activity activity = ReflectionHelpers.getField(child, "activity");
			if (activity != null && activity.getParent() == null) {
				shadowOf(activity).setParent(group);
			}
		}
	}

	/** The web view's part: loads the page the view asks for, prints it, and tells the view's client it finished. */
	private void load(WebView view) throws Exception {
		final String url = shadowOf(view).getLastLoadedUrl();
		if (url == null || url.equals(pages.get(view))) {
			return;
		}
		pages.put(view, url);
		final HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		System.out.println("== page: " + page.getResponseCode() + " " + title(page) + " " + url);
		final WebViewClient client = shadowOf(view).getWebViewClient();
		if (client != null) {
			client.onPageFinished(view, url);
		}
	}

	/**
	 * The browser's part: requests the last page the app opened outside it and follows its
	 * redirects; one to the app's callback scheme is handed to MainActivity.
	 */
	private void browse() throws Exception {
		String url = browserUrl;
		for (int hop = 0; hop < 5 && url != null; hop++) {
			final HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
			page.setInstanceFollowRedirects(false);
			final String next = page.getHeaderField("Location");
			System.out.println("== browser: " + page.getResponseCode() + " " + (next == null ? title(page) + " " : "") + url);
			url = next;
			if (next != null && !next.startsWith("http")) {
				System.out.println("== browser opens the app: " + next);
				final boolean covered = top() == null;
				if (covered) {
					stack.remove(stack.size() - 1);
				}
				game.controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(next)));
				if (covered) {
					game.controller.restart().resume();
				}
				url = null;
			}
		}
	}

	private static String title(HttpURLConnection page) throws Exception {
		try (InputStream body = page.getResponseCode() < 400 ? page.getInputStream() : page.getErrorStream()) {
			final Matcher title = Pattern.compile("<title>(.*?)</title>")
					.matcher(body == null ? "" : new String(body.readAllBytes(), StandardCharsets.UTF_8));
			return title.find() ? "\"" + title.group(1) + "\"" : "";
		}
	}

	/** The dialog shown on top, or null. */
	private static Dialog shownDialog() {
		final List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i);
			}
		}
		return null;
	}

	/**
	 * The first shown view of the type (with the text, if one is given) in the dialog on top, else on
	 * the activity on top.
	 */
	private <T extends View> T find(Class<T> type, String text) {
		final Dialog shown = shownDialog();
		T found = shown == null ? null : find(shown.getWindow().getDecorView(), type, text);
		return found != null || top() == null ? found : find(top().get().getWindow().getDecorView(), type, text);
	}

	private static <T extends View> T find(View view, Class<T> type, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString().trim()))) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			final T found = find(((ViewGroup) view).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Appends a line for each shown text, field, button, list row and web page under view. */
	private static StringBuilder describe(View view, StringBuilder out, List<WebView> webViews) {
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof WebView) {
			if (shadowOf((WebView) view).getLastLoadedUrl() != null) {
				out.append("\nweb ").append(shadowOf((WebView) view).getLastLoadedUrl());
			}
			if (webViews != null) {
				webViews.add((WebView) view);
			}
		} else if (view instanceof AbsListView) {
			final AbsListView list = (AbsListView) view;
			for (int i = 0; i < list.getCount(); i++) {
				final View row = list.getChildAt(i - list.getFirstVisiblePosition());
				out.append("\nrow ").append(i + 1).append(':')
						.append(describe(row != null ? row : list.getAdapter().getView(i, null, list), new StringBuilder(), null)
								.toString().replaceAll("\n\\w+ ", " "));
			}
		} else if (view instanceof TextView) {
			final String text = ((TextView) view).getText().toString().trim().replace('\n', ' ');
			if (view instanceof EditText) {
				out.append("\nfield ").append(text);
			} else if (!text.isEmpty()) {
				out.append(view instanceof Button || view.isClickable() ? "\nbutton " : "\ntext ").append(text);
			}
		}
		for (int i = 0; view instanceof ViewGroup && !(view instanceof AbsListView) && i < ((ViewGroup) view).getChildCount(); i++) {
			describe(((ViewGroup) view).getChildAt(i), out, webViews);
		}
		return out;
	}

	private static float[] numbers(String list) {
		final String[] parts = list.split(",");
		final float[] values = new float[parts.length];
		for (int i = 0; i < parts.length; i++) {
			values[i] = Float.parseFloat(parts[i]);
		}
		return values;
	}

	/** The tab-separated rows of a data file, comment lines (#) left out. */
	private static List<String[]> rows(String file) throws Exception {
		final List<String[]> rows = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}
}
