/*
 * Base view for a promotion screen built around two web views, a main one and a popup one, each in
 * a container that subclasses assign in initViews. Both constructors read manifest meta-data
 * before calling initViews. Callers may use the setters to supply identifiers, item data and a
 * campaign before calling show. show either opens the built URL in an external ACTION_VIEW
 * activity or loads it into the main web view. buildUrl turns the current fields into a sorted
 * parameter map for a given path letter, and the back key steps through web history before
 * returning from the popup to the main page.
 */
package jp.talveren.reward.compress;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.SortedMap;
import java.util.TreeMap;

public abstract class PromotionLayoutBase extends LinearLayout {
    Context context;

    protected RelativeLayout mainContainer;

    protected RelativeLayout popupContainer;

    protected WebView mainWebView;

    protected WebView popupWebView;

    /**
     * initViews must assign this view, the loading view and the error view, because
     * hideLoadingView and showErrorView use them without null checks.
     */
    protected ProgressBar progressBar;

    protected View loadingView;

    protected View errorView;

    /**
     * メディアID
     */
    private int mediaId = 0;

    /**
     * 識別子パラメータ
     */
    private String identifier = "";

    /**
     * アイテム用パラメータ
     */
    private String itemIdentifier = "";

    /**
     * Sent only when itemIdentifier is non-empty and this price is above zero.
     */
    private int itemPrice = 0;

    private String itemName = "";

    private String itemImage = "";

    /**
     * キャンペーンID
     */
    private int campaignId = 0;

    /**
     * Filled from SITE_ID meta-data and placed in the URL right after "3.0." and before the path
     * letter.
     */
    private String siteId;

    /**
     * Filled from SITE_KEY meta-data and passed, together with the parameter map, to
     * Logger.buildSignedQuery.
     */
    private String siteKey;

    /**
     * ブラウザを開くか否か
     */
    private boolean openInBrowser = false;

    /**
     * コンストラクタ
     *
     * @param aContext
     *            Context オブジェクト
     */
    public PromotionLayoutBase(final Context aContext) {
        super(aContext);
        context = aContext;
        // mediaId is still 0 here, so a MEDIA_ID value in the meta-data always applies at
        // construction, and a later setMediaId call overrides it.
        readMetaData();
        this.initViews(aContext);
    }

    public PromotionLayoutBase(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readMetaData();
        this.initViews(context);
    }

    /**
     * Back is handled in priority order. If the main web view is visible and has history, it goes
     * back. Otherwise, if the popup is visible, the popup goes back, or closes through
     * showMainPage when it has no history. In each of these cases the key is consumed by returning
     * true.
     */
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean ret;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (mainWebView != null && mainWebView.getVisibility() == VISIBLE && mainWebView.canGoBack()) {
                    mainWebView.goBack();
                } else {
                    if (popupWebView != null && popupWebView.getVisibility() == VISIBLE) {
                        if (popupWebView.canGoBack()) {
                            popupWebView.goBack();
                        } else {
                            showMainPage(popupContainer);
                        }
                    } else {
                        // When neither web view handles the key, the superclass result is kept and
                        // the break skips the ret = true below.
                        ret = super.onKeyDown(keyCode, event);
                        break;
                    }
                }

                ret = true;
                break;

            default:
                ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    /**
     * Override here to initial containers, webviews, progressbars,and loading
     * view.
     *
     * @param aContext
     *            Context
     */
    protected abstract void initViews(final Context aContext);

    /**
     * 通信中表示用のViewを非表示。 オーバーライドする場合は super を呼ぶこと
     *
     * @param view
     *            WebView ロードされたWebView
     * @param url
     *            String WebViewにロードされたURL
     */
    protected void hideLoadingView(final WebView view, final String url) {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 通信エラー時に表示するViewの表示。 オーバーライドする場合は super を呼ぶこと
     *
     * @param view
     *            WebView ロードされたWebView
     * @param url
     *            String WebViewにロードされたURL
     */
    protected void showErrorView(final WebView view, final String url) {
        progressBar.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * 広告を表示します。GONEまたはINVISIBLEから VISIBLE に変更します。
     */
    public void show() {
        super.setVisibility(VISIBLE);

        logIfEmpty("SITE_KEY", siteKey);
        logIfEmpty("SITE_ID", siteId);
        logIfEmpty("MEDIA_ID", String.valueOf(mediaId));
        logIfEmpty("IDENTIFIER", identifier);

        // In browser mode the "c" URL goes to an external activity and the main web view is left
        // untouched.
        if (openInBrowser) {
            final String url = buildUrl("c");

            final Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } else {
            // A new client is attached on each show, and the "i" URL becomes "r" when a campaign
            // ID is set, as handled in buildUrl.
            final RewardWebViewClient wvc = new RewardWebViewClient(this);
            mainWebView.setWebViewClient(wvc);
            mainWebView.getSettings().setBuiltInZoomControls(true);
            mainWebView.getSettings().setJavaScriptEnabled(true);

            final String url = buildUrl("i");
            mainWebView.loadUrl(url);
            mainWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        }
    }

    /**
     * 広告を非表示にします。VISIBLE または INVISIBLE から GONEに変更します。
     */
    public void hide() {
        super.setVisibility(View.GONE);
    }

    public void setSiteId(final String siteId) {
        this.siteId = siteId;
    }

    public void setSiteKey(final String siteKey) {
        this.siteKey = siteKey;
    }

    public void setMediaId(final int mediaId) {
        this.mediaId = mediaId;
    }

    public void setIdentifier(final String identifier) {
        this.identifier = identifier;
    }

    public void setItemIdentifier(final String itemIdentifier) {
        this.itemIdentifier = itemIdentifier;
    }

    public void setItemPrice(final int itemPrice) {
        this.itemPrice = itemPrice;
    }

    public void setItemName(final String itemName) {
        this.itemName = itemName;
    }

    public void setItemImage(final String itemImage) {
        this.itemImage = itemImage;
    }

    public void setCampaignId(final int campaignId) {
        this.campaignId = campaignId;
    }

    public void setOpenInBrowser(final boolean aFlag) {
        openInBrowser = aFlag;
    }

    public boolean isOpenInBrowser() {
        return openInBrowser;
    }

    /**
     * DEVELOP_MODE, TEST_MODE, SITE_KEY, SITE_ID, MEDIA_ID をメタデータから取得する。
     * このメソッドが成功すると、フィールドにメタデータに記録した値がセットされる。
     */
    private void readMetaData() {
        try {
            final PackageManager pm = context.getPackageManager();
            final ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            // A missing meta-data bundle is rethrown as NameNotFoundException so that it takes the
            // same logging path, leaving siteKey and siteId null.
            if (ai.metaData == null) {
                throw new PackageManager.NameNotFoundException();
            }
            Logger.setDevelopMode(Logger.getMetaDataBoolean(ai, "DEVELOP_MODE"));
            Logger.setTestMode(Logger.getMetaDataBoolean(ai, "TEST_MODE"));
            siteKey = Logger.getMetaDataString(ai, "SITE_KEY");
            siteId = Logger.getMetaDataString(ai, "SITE_ID");

            // A non-numeric MEDIA_ID makes Integer.parseInt throw NumberFormatException, which
            // this catch does not handle.
            if (mediaId == 0) {
                final String mid = Logger.getMetaDataString(ai, "MEDIA_ID");
                if (mid != null) {
                    mediaId = Integer.parseInt(mid);
                }
            }
        } catch (final PackageManager.NameNotFoundException e) {
            Logger.logError("GreeRewardPromotionLayoutBase", "init", e);
        }
    }

    /**
     * The TreeMap keeps the keys sorted, so parameters always reach buildSignedQuery in key order.
     * The result is the base URL, then "3.0.", then siteId, then the path, then "?" and the signed
     * query. For example, with siteId "12", campaignId 5 and path "i", the URL ends in "3.0.12r?"
     * followed by the query, which includes campaign_id=5.
     */
    final String buildUrl(String path) {
        final SortedMap<String, String> params = new TreeMap<String, String>();
        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String uid = Logger.getDeviceId(tm);

        params.put("IDENTIFIER".toLowerCase(), identifier);
        params.put("MEDIA_ID".toLowerCase(), String.valueOf(mediaId));
        params.put("user", Logger.encodeUser(uid));
        params.put("model", Build.MODEL);
        params.put("system", Build.VERSION.RELEASE);
        params.put("sdk_ver", "1.5.1".toLowerCase());

        // The item name and image go in whenever this check passes, even if they are still empty
        // strings.
        if (itemIdentifier.length() != 0 && itemPrice > 0) {
            params.put("ITEM_IDENTIFIER".toLowerCase(), itemIdentifier);
            params.put("ITEM_PRICE".toLowerCase(), String.valueOf(itemPrice));
            params.put("ITEM_NAME".toLowerCase(), itemName);
            params.put("ITEM_IMAGE".toLowerCase(), itemImage);
        }

        if (campaignId != 0) {
            // Only paths "i" and "c" carry the campaign ID, and only "i" is rewritten to "r". Path
            // "q", which the popup uses, gets neither change.
            if (path.equals("i") || path.equals("c")) {
                // キャンペーンを使う場合はiの代わりにrに接続する。
                params.put("CAMPAIGN_ID".toLowerCase(), String.valueOf(campaignId));
                if (path.equals("i")) {
                    path = "r";
                }
            }
        }

        if (Logger.isPrivileged()) {
            params.put("privileged", "1");
        }

        final String signature = Logger.buildSignedQuery(params, siteKey);
        final StringBuilder url = new StringBuilder();
        url.append(Logger.getBaseUrl()).append("3.0.").append(siteId).append(path).append("?")
                .append(signature);

        return url.toString();
    }

    /**
     * パラメータが存在しない場合、ログに出力する。
     *
     * @param label
     *            String ラベル
     * @param string
     *            String 値
     */
    private static void logIfEmpty(final String label, final String string) {
        // Both null and "" count as missing. The call only logs and never stops show.
        if (string == null || string.equals("")) {
            Logger.log("GreeRewardPromotionLayoutBase", label + " is null or empty.");
        }
    }

    /**
     * Hides the soft keyboard using the window token of the closing popup container, then swaps
     * the panels. The main page is reloaded from a freshly built "i" URL rather than restored to
     * where it was.
     */
    private void showMainPage(final View hidden) {
        final InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(hidden.getWindowToken(), 0);

        popupWebView.setVisibility(View.GONE);
        popupContainer.setVisibility(View.GONE);

        mainContainer.setVisibility(View.VISIBLE);
        mainWebView.setVisibility(View.VISIBLE);
        final String url = buildUrl("i");
        mainWebView.loadUrl(url);

        mainWebView.setVisibility(View.VISIBLE);
    }
}
