package com.renbefen.ent.Billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.android.vending.billing.StoreStandIn;
import com.renbefen.ent.bbreakers.Game;
import com.renbefen.ent.bbreakers.R;
import com.renbefen.ent.bbreakers.SaveManager;
import com.renbefen.ent.bbreakers.scene.CharacterSelectScene;
import com.renbefen.ent.bbreakers.scene.NavigationLauncher;
import com.renbefen.ent.bbreakers.scene.PurchaseLayer;
import com.renbefen.ent.bbreakers.scene.ShopScene;
import com.renbefen.ent.bbreakers.scene.StageSelectScene;

import java.util.ArrayList;
import java.util.Collections;

import org.cocos2d.f.Probe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Buying BP on the purchase screen, against the store stand-in (no purchase completes there).
 */
@RunWith(RobolectricTestRunner.class)
public class BuyPointsTest {
	private StoreStandIn store;
	private Game game;

	@Before
	public void setUp() {
		store = new StoreStandIn(RuntimeEnvironment.getApplication());
		store.install();
	}

	@After
	public void tearDown() {
		NavigationLauncher.needsRefresh = false;
	}

	/** Title, START (tutorial done), shop, BP tab, purchase: the purchase screen. */
	private void openShopBpTab() {
		game = Game.startPastTutorial();
		game.tap("START");
		game.waitFor(StageSelectScene.class, 200);
		game.tap("shop");
		game.waitFor(ShopScene.class, 200);
		game.tap("create");
	}

	private static String order(int state, String product, String orderId, String notificationId) {
		return "{\"purchaseState\":" + state + ",\"productId\":\"" + product
				+ "\",\"packageName\":\"com.renbefen.ent.bbreakers\",\"purchaseTime\":1300000000000,\"orderId\":\""
				+ orderId + "\",\"notificationId\":\"" + notificationId + "\"}";
	}

	@Test
	public void packsGrantNoBpWithoutVerifiedPurchase() {
		openShopBpTab();
		game.tap("purchase");
		game.waitFor(PurchaseLayer.class, 300);
		final int bp = SaveManager.saveData[3];
		final AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();

		for (String pack : new String[] { "BP100", "BP350", "BP600", "BP1300" }) {
			game.tap(pack);
		}
		// A purchased order whose signature is not the store's is dropped before anything is granted.
		store.deliver("N1", "[" + order(0, "bp1301", "O1", "N1") + "]", "Ym9ndXM=");
		game.frames(30);

		assertEquals(4, Collections.frequency(store.requests, "REQUEST_PURCHASE"));
		assertTrue(store.requests.contains("GET_PURCHASE_INFORMATION"));
		assertTrue(store.confirmed.isEmpty());
		assertEquals(bp, SaveManager.saveData[3]);
		// The canceled purchase shows no message of its own: the screen stays as it is.
		assertTrue(game.screen() instanceof PurchaseLayer);
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(ShadowToast.getLatestToast());
		assertNull(Probe.item("dialog_yes"));
	}

	@Test
	public void unsupportedBillingShowsErrorOnce() throws Throwable {
		store.setBillingUnavailable();
		openShopBpTab();
		game.tap("purchase");
		// The error goes through requestDialog, which relies on the engine running off the UI thread.
		for (int i = 0; i < 100 && !(game.screen() instanceof PurchaseLayer); i++) {
			game.glFrames(1);
		}
		game.glFrames(5);

		final AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals(game.activity.getString(R.string.p_sususu), shadowOf(error).getTitle());
		assertEquals(game.activity.getString(R.string.p_popopo), shadowOf(error).getMessage());
		error.dismiss();
		game.glFrames(5);
		assertSame(error, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void securityVerifierKeepsOnlyVerifiedOrders() {
		final String orders = "[" + order(0, "bp100", "O1", "N1") + "," + order(1, "bp351", "O2", "N2") + "]";
		final String signed = "{\"nonce\":" + SecurityVerifier.generateNonce() + ",\"orders\":" + orders + "}";

		// A signature that is not the store's rejects the whole batch.
		assertNull(SecurityVerifier.verifyPurchases(signed, "Ym9ndXM="));
		// Without a signature only the canceled order passes, and the nonce is used up.
		final ArrayList passed = SecurityVerifier.verifyPurchases(signed, "");
		assertEquals(1, passed.size());
		assertEquals(PurchaseState.CANCELED, ((Purchase) passed.get(0)).purchaseState);
		assertEquals("O2", ((Purchase) passed.get(0)).orderId);
		assertNull(SecurityVerifier.verifyPurchases(signed, ""));
		// A nonce the app never asked with is rejected.
		assertNull(SecurityVerifier.verifyPurchases("{\"nonce\":12345,\"orders\":" + orders + "}", ""));
	}

	@Test
	public void verifiedOrderGrantsOnce() {
		openShopBpTab();
		game.tap("purchase");
		game.waitFor(PurchaseLayer.class, 300);
		final int bp = SaveManager.saveData[3];

		// What BillingService runs for each order that passed SecurityVerifier.
		new PurchaseTask(game.activity, "O1", "bp351", PurchaseState.PURCHASED, 1300000000000L, null).run();
		new PurchaseTask(game.activity, "O1", "bp351", PurchaseState.PURCHASED, 1300000000000L, null).run();
		new PurchaseTask(game.activity, "O1", "bp351", PurchaseState.REFUNDED, 1300000000000L, null).run();
		new PurchaseTask(game.activity, "O2", "bp100", PurchaseState.CANCELED, 1300000000000L, null).run();
		game.frames(5);

		assertEquals(bp + 350, SaveManager.saveData[3]);
		assertTrue(Probe.texts().contains(game.activity.getString(R.string.p_charbuy)));
		game.tap("dialog_yes");
		game.waitFor(CharacterSelectScene.class, 200);
	}
}
