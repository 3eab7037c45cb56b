/*
 * Starts a local promotion server with a site name and key, then opens the promotion activity and
 * follows its layout. The main WebView loads a signed URL that the server accepts. Once the page
 * reports finished, the inquiry button shows; pressing it hides the main page and opens the popup
 * with its own URL. Back buttons close the popup and then the activity. The second test checks
 * Logger.buildSignedQuery on a small example and the query that buildUrl makes for each page
 * letter.
 */
package jp.talveren.reward.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import jp.talveren.reward.sdk.GreeRewardPromotionActivityForGree;
import jp.talveren.reward.sdk.GreeRewardPromotionLayout;
import jp.talveren.stub.PromotionServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The promotion page, its inquiry popup and its buttons; the signed URL it asks for. */
@RunWith(RobolectricTestRunner.class)
public class PromotionPageTest {
	private PromotionServer server;

	@Before
	public void setUp() throws Exception {
		// Port 8092 is the one the layout's URLs point to, so the pages below reach this server.
		server = new PromotionServer(8092, "bbreakers-site", "bbreakers-site-key");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void promotionPageAndInquiry() throws Exception {
		GreeRewardPromotionActivityForGree activity = Robolectric.setupActivity(GreeRewardPromotionActivityForGree.class);
		PromotionLayoutBase layout = (PromotionLayoutBase) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		String main = load(layout.mainWebView);
		// The page letter "i" follows the site name in the path; the popup below uses "q".
		assertTrue(main.startsWith("http://localhost:8092/3.0.bbreakers-sitei?"));
		// The promotion server of the setting accepts the signed URL the page built.
		assertEquals(200, ((HttpURLConnection) new URL(main).openConnection()).getResponseCode());

		assertEquals(View.GONE, layout.errorView.getVisibility());
		// The WebView reports the page loaded: the inquiry button shows.
		shadowOf(layout.mainWebView).getWebViewClient().onPageFinished(layout.mainWebView, main);
		assertEquals(View.VISIBLE, layout.errorView.getVisibility());
		layout.errorView.performClick();
		assertEquals(View.GONE, layout.mainWebView.getVisibility());
		assertEquals(View.VISIBLE, layout.popupContainer.getVisibility());
		assertTrue(load(layout.popupWebView).startsWith("http://localhost:8092/3.0.bbreakers-siteq?"));

		// The popup's Back closes the popup and shows the main page; the main Back closes all.
		layout.popupContainer.getChildAt(1).performClick();
		assertEquals(View.GONE, layout.popupContainer.getVisibility());
		assertEquals(View.VISIBLE, layout.mainWebView.getVisibility());
		layout.mainContainer.getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void signedUrlByPageCampaignAndItem() throws Exception {
		// Keys come out sorted, a before b; values are form-encoded, so "x y&" becomes "x+y%26";
		// the digest is the SHA-1 hex of the query followed by "&" and the key.
		assertEquals("a=1&b=x+y%26&digest=" + sha1("a=1&b=x+y%26&key"),
				Logger.buildSignedQuery(new TreeMap<>(Map.of("b", "x y&", "a", "1")), "key"));

		PromotionLayoutBase layout = new GreeRewardPromotionLayout(RuntimeEnvironment.getApplication());
		layout.setCampaignId(7);
		layout.setItemIdentifier("sword");
		// With a campaign id set, page "i" is requested as "r", and an unset identifier is sent as
		// empty.
		assertTrue(layout.buildUrl("i").startsWith("http://localhost:8092/3.0.bbreakers-siter?campaign_id=7&identifier=&media_id=193&"));
		assertTrue(layout.buildUrl("c").contains("bbreakers-sitec?campaign_id=7&"));
		// Page "q" carries no campaign or item parameters until a price is set; then unset image
		// and name go out empty.
		assertFalse(layout.buildUrl("q").contains("campaign_id") || layout.buildUrl("q").contains("item_"));
		layout.setItemPrice(300);
		assertTrue(layout.buildUrl("q").contains("&item_identifier=sword&item_image=&item_name=&item_price=300&"));
	}

	private static String sha1(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
			// Two lowercase hex digits per byte, matching the digest form above.
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private static String load(WebView view) {
		return shadowOf(view).getLastLoadedUrl();
	}
}
