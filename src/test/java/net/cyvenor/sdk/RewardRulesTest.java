/*
 * Tests the offer wall's rules against a loopback JDK HttpServer on port 8091. The server answers
 * each path from answers, records the path in asked and the request body in lastForm, and replies
 * with the current status. setUp starts the reward SDK for a test user, and history() builds a
 * TapHistory at a chosen status. Each case sets an answer, calls one step (doTap, doNotify,
 * doConfirm, doRetrieve), and checks the status it moves to and which requests were made. Further
 * cases cover the app list parse and how HttpClient maps statuses to exceptions.
 */
package net.cyvenor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.cyvenor.util.HttpClient;
import net.cyvenor.util.ServerMaintenanceException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The offer wall's rules: the tap history's steps by server answer, the list parse, and how the
 * HTTP client reports errors. A local server on the SERVER_URL port gives the answers each case
 * needs.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardRulesTest {
	private HttpServer http;
	/**
	 * Read on the server's thread while tests write it, hence a concurrent map.
	 */
	private final Map<String, String> answers = new ConcurrentHashMap<>();
	/**
	 * Guarded by its own lock, since the handler adds to it on the server's thread and count reads
	 * it on the test's.
	 */
	private final List<String> asked = new ArrayList<>();
	private String lastForm;
	/**
	 * Volatile because tests change it while the handler thread reads it.
	 */
	private volatile int status = 200;
	private Activity activity;
	private User user;

	@Before
	public void setUp() throws Exception {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8091), 0);
		http.createContext("/", exchange -> {
			// The leading slash is dropped, so a request to /tap is answered from the "tap" entry.
			String path = exchange.getRequestURI().getPath().substring(1);
			byte[] body = answers.getOrDefault(path, "").getBytes(StandardCharsets.UTF_8);
			synchronized (asked) {
				asked.add(path);
				lastForm = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			}
			// A length of -1 tells the JDK server there is no body, used when the path has no
			// answer.
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		http.start();
		// The static appInformationHash is reset to null before startReward runs in each test.
		ReflectionHelpers.setStaticField(CyvenorFactory.class, "appInformationHash", null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		user = User.getInstance(activity, "Rules");
		CyvenorFactory.startReward(activity, user, "USER0000", "SCN", false, 0);
	}

	@After
	public void tearDown() {
		http.stop(0);
	}

	@Test
	public void tapAndWatchAnswersMoveTheHistory() throws Exception {
		// "OK" moves a history with sdkFlag 1 to awaiting the advertiser's approval and one with
		// sdkFlag 0 to awaiting install.
		answers.put("tap", "OK");
		TapHistory approval = history(TapHistory.STATUS_BEFORE_LOGGING, 1);
		TapHistory onDevice = history(TapHistory.STATUS_BEFORE_LOGGING, 0);
		assertTrue(approval.doTap(CyvenorFactory.activeAppInformation) && onDevice.doTap(CyvenorFactory.activeAppInformation));
		assertEquals(TapHistory.STATUS_BEFORE_APROVAL_BY_ADVERTISER, approval.getStatus());
		assertEquals(TapHistory.STATUS_BEFORE_INSTALLING, onDevice.getStatus());
		// Any other answer, such as "e099", leaves the status unchanged and stores the answer as
		// the error code.
		answers.put("tap", "e099");
		TapHistory refused = history(TapHistory.STATUS_BEFORE_LOGGING, 0);
		assertFalse(refused.doTap(CyvenorFactory.activeAppInformation));
		assertEquals(TapHistory.STATUS_BEFORE_LOGGING, refused.getStatus());
		assertEquals("e099", refused.getErrorCode());

		// The watch is asked only once the advertised app is on the device.
		assertFalse(onDevice.doNotify(CyvenorFactory.activeAppInformation));
		assertEquals(0, count("watch"));
		install("com.example.puzzle");
		// Watch answers and the status each one leads to, pairwise: "OK" and
		// installed-in-this-media go to device confirmation, installed-by-another-app to its
		// error, and "NG" to the install retry.
		String[] watch = { "OK", TapHistory.STATUS_CODE_INSTALLED_IN_THIS_MEDIA, TapHistory.STATUS_CODE_ERROR_INSTALLED_BY_ANOTHER_APP, "NG" };
		int[] next = { TapHistory.STATUS_BEFORE_CONFIRMATION_ON_DEVICE, TapHistory.STATUS_BEFORE_CONFIRMATION_ON_DEVICE,
				TapHistory.STATUS_ERROR_INSTALLED_BY_ANOTHER_APP, TapHistory.STATUS_BEFORE_INSTALLING_RETRY };
		for (int i = 0; i < watch.length; i++) {
			answers.put("watch", watch[i]);
			TapHistory h = history(TapHistory.STATUS_BEFORE_INSTALLING, 0);
			h.doNotify(CyvenorFactory.activeAppInformation);
			assertEquals(watch[i], next[i], h.getStatus());
		}
	}

	@Test
	public void resultAnswersRewardOnceThenDuplicate() throws Exception {
		// Result answers and their statuses, pairwise; the last, "OK:10:100", carries 100 as the
		// user's reward, which getRewardForUser returns below.
		String[] result = { "FN:0:0", TapHistory.STATUS_CODE_INSTALLED_IN_THIS_MEDIA + ":0:0",
				TapHistory.STATUS_CODE_ERROR_INSTALLED_BY_ANOTHER_APP + ":0:0", "NG", "OK:10:100" };
		int[] next = { TapHistory.STATUS_BEFORE_RETRIEVE, TapHistory.STATUS_ERROR_INSTALLED_DUPLICATED,
				TapHistory.STATUS_ERROR_INSTALLED_BY_ANOTHER_APP, TapHistory.STATUS_BEFORE_CONFIRMATION_ON_DEVICE,
				TapHistory.STATUS_BEFORE_RETRIEVE };
		TapHistory h = null;
		for (int i = 0; i < result.length; i++) {
			answers.put("result", result[i]);
			h = history(TapHistory.STATUS_BEFORE_CONFIRMATION_ON_DEVICE, 0);
			h.doConfirm(CyvenorFactory.activeAppInformation);
			assertEquals(result[i], next[i], h.getStatus());
		}
		assertEquals(100, h.getRewardForUser());
		// Retrieving ends the history as fully passed and adds the 100 to the user's points.
		assertTrue(h.doRetrieve(CyvenorFactory.activeAppInformation));
		assertEquals(TapHistory.STATUS_ALL_PASSED, h.getStatus());
		assertEquals(100, user.getPoints());

		// The app is now rewarded on this device: a later history of it ends as a duplicate,
		// without asking for a result, and a watch answer "already in this media" agrees.
		int results = count("result");
		TapHistory again = history(TapHistory.STATUS_BEFORE_CONFIRMATION_ON_DEVICE, 0);
		assertTrue(again.doConfirm(CyvenorFactory.activeAppInformation));
		assertEquals(TapHistory.STATUS_ERROR_INSTALLED_DUPLICATED, again.getStatus());
		assertEquals(results, count("result"));
		install("com.example.puzzle");
		answers.put("watch", TapHistory.STATUS_CODE_INSTALLED_IN_THIS_MEDIA);
		TapHistory watched = history(TapHistory.STATUS_BEFORE_INSTALLING, 0);
		watched.doNotify(CyvenorFactory.activeAppInformation);
		assertEquals(TapHistory.STATUS_ERROR_INSTALLED_DUPLICATED, watched.getStatus());
		// The duplicate outcomes add no points, so the total stays at 100.
		assertEquals(100, user.getPoints());
	}

	@Test
	public void listSkipsShortRowsAndStopsAtABadNumber() throws Exception {
		// Rows are tab-separated with eight fields. "short\trow" is skipped, while "many" in A2's
		// number field stops the parse there, so A3 is never read and only Puzzle is listed.
		answers.put("list", "A1\tPuzzle\t100\t0\tfun\t5\t0\turl1\nshort\trow\nA2\tRace\tmany\t0\t\t5\t0\turl2\nA3\tQuiz\t10\t0\t\t5\t0\turl3\n");
		AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
		waitFor(() -> list.getListAdapter().getCount() > 0);
		assertEquals(1, list.getListAdapter().getCount());
		assertEquals("Puzzle", ((DaoApp) list.getListAdapter().getItem(0)).getAppName());

		// A list that starts with the bad row shows an ERROR dialog carrying the number parse
		// message and leaves the list empty.
		answers.put("list", "A2\tRace\tmany\t0\t\t5\t0\turl2\nA3\tQuiz\t10\t0\t\t5\t0\turl3\n");
		list.refreshList();
		waitFor(() -> "ERROR".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		assertEquals("For input string: \"many\"", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, list.getListAdapter().getCount());
	}

	@Test
	public void httpClientMapsStatusesAndSendsNullAsEmpty() throws Exception {
		String url = "http://localhost:8091/tap";
		answers.put("tap", "OK\n");
		// A null value is sent as an empty field and a space as "+", giving "cuid=&aid=A+1".
		List<NameValuePair> form = Arrays.asList(new BasicNameValuePair("cuid", null), new BasicNameValuePair("aid", "A 1"));
		assertEquals("OK\n", HttpClient.post(url, form));
		assertEquals("cuid=&aid=A+1", lastForm);
		// 503 is reported as ServerMaintenanceException, while 500 is a plain IOException with a
		// message.
		status = 503;
		assertThrows(ServerMaintenanceException.class, () -> HttpClient.get(url));
		status = 500;
		IOException failed = assertThrows(IOException.class, () -> HttpClient.post(url, form));
		assertFalse(failed instanceof ServerMaintenanceException);
		assertNotNull(failed.getMessage());
	}

	private TapHistory history(int status, int sdkFlag) throws Exception {
		// appName and packageName match install() below; createTime is the current time.
		return new TapHistory(activity, new JSONObject().put("appId", "A1").put("appName", "Puzzle").put("packageName", "com.example.puzzle")
				.put("scenario", "SCN").put("endUserId", "USER0000").put("createTime", System.currentTimeMillis()).put("rewardEndUser", 0)
				.put("sdkFlag", sdkFlag).put("tapStatus", status));
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// Adds the package to the shadow package manager, so the watch step finds the advertised
		// app on the device.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private int count(String path) {
		synchronized (asked) {
			int n = 0;
			for (String p : asked) {
				n += p.equals(path) ? 1 : 0;
			}
			return n;
		}
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// Each round sleeps 10 ms for the server's thread and then runs 33 ms of main-looper
			// time, for up to 1000 rounds before the final assert.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
		}
		assertTrue(done.getAsBoolean());
	}
}
