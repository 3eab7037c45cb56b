package com.renbefen.ent.bbreakers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.FeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.renbefen.ent.bbreakers.reward.CustomReceiver;
import com.renbefen.ent.bbreakers.reward.RewardManager;
import com.renbefen.ent.bbreakers.scene.RewardLayer;
import com.renbefen.ent.bbreakers.scene.ShopScene;
import com.renbefen.ent.bbreakers.scene.StageSelectScene;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import net.cyvenor.sdk.AppDetailActivity;
import net.cyvenor.sdk.AppListActivity;
import net.cyvenor.sdk.CyvenorFactory;
import net.cyvenor.sdk.WallActivity;
import net.cyvenor.stub.RewardServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Free BP from the offer wall, from the game's shop to the "got BP" message. */
@RunWith(RobolectricTestRunner.class)
public class OfferWallTest {
	private RewardServer server;
	private Object sandboxFlags;

	@Before
	public void setUp() throws Exception {
		server = new RewardServer(8091);
		// Robolectric cannot launch an ActivityGroup's children while this sandbox flag is on.
		sandboxFlags = ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS");
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(new FeatureFlagsImpl());
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
		// The SDK keeps its settings per package for the whole JVM; each test starts without them.
		ReflectionHelpers.setStaticField(CyvenorFactory.class, "appInformationHash", null);
	}

	@After
	public void tearDown() {
		server.stop();
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", sandboxFlags);
	}

	@Test
	public void offerWallCreditsBp() throws Exception {
		RewardServer.App app = server.addApp("A1", "Puzzle", 100);
		app.price = "120";
		app.sdkFlag = 0;
		app.packageName = "com.example.puzzle";
		Game game = Game.startPastTutorial();
		int bp = SaveManager.saveData[3];
		game.tap("START");
		game.waitFor(StageSelectScene.class, 200);
		game.tap("shop");
		game.waitFor(ShopScene.class, 200);
		game.tap("create");
		game.tap("reward");
		game.waitFor(RewardLayer.class, 200);
		game.tap("app");

		Intent wallIntent = shadowOf(game.activity).getNextStartedActivity();
		assertEquals(WallActivity.class.getName(), wallIntent.getComponent().getClassName());
		// The wall covers the game, which pauses until the player comes back.
		game.controller.pause().stop();
		ActivityController<WallActivity> wall = Robolectric.buildActivity(WallActivity.class, wallIntent).setup();
		AppListActivity list = (AppListActivity) wall.get().getLocalActivityManager().getActivity("AppListActivity");
		ListView rows = list.getListView();
		waitUntil(() -> rows.getAdapter().getCount() == 1);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("Puzzle", ((TextView) row.findViewById(R.id.cyvenor_app_name)).getText().toString());
		rows.performItemClick(row, 0, 0);

		AppDetailActivity detail = (AppDetailActivity) wall.get().getLocalActivityManager().getActivity("AppDetailActivity");
		TextView name = detail.findViewById(R.id.cyvenor_app_name);
		waitUntil(() -> "Puzzle".equals(name.getText().toString()));
		detail.findViewById(R.id.cyvenor_download_button).performClick();
		waitUntil(() -> server.requests("tap").size() == 1);
		waitUntil(() -> shadowOf(wall.get()).peekNextStartedActivity() != null);
		assertEquals(server.getBaseUrl() + "store/A1", shadowOf(wall.get()).getNextStartedActivity().getDataString());
		wall.pause().stop().destroy();

		// The player installs the advertised app from the store, then returns to the game.
		PackageInfo installed = new PackageInfo();
		installed.packageName = app.packageName;
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = app.packageName;
		shadowOf(game.activity.getPackageManager()).installPackage(installed);
		game.controller.restart().resume();
		// Coming back starts a reward pass on the SDK's thread; the game's frames wait for it here,
		// or the reward screen's next check would come before the reward.
		for (int i = 0; i < 1000 && !server.isRewarded("A1", "USER0000"); i++) {
			Thread.sleep(10);
		}
		String title = StringResources.getString(R.string.r_get);
		waitUntil(() -> title.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, server.requests("watch").size());
		assertEquals(bp + 100, SaveManager.saveData[3]);
		assertEquals("100BPを獲得しました。\n現在のBP: " + (bp + 100), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void earnedPointsAreHandedOutOnce() {
		Game game = Game.start();
		// The game's manager, started on resume, keeps the receiver of key "Default".
		RewardManager manager = RewardManager.getInstance();
		CustomReceiver receiver = CustomReceiver.getInstance(game.activity, "Default");
		receiver.retrieve(30, null);
		receiver.retrieve(20, null);
		assertEquals(50, manager.getPoints());
		assertEquals(0, manager.getPoints());
		// A balance below zero is returned as it is and left standing.
		receiver.deductPoints(5);
		assertEquals(-5, manager.getPoints());
		assertEquals(-5, receiver.getPoints());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
	}

	private static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
