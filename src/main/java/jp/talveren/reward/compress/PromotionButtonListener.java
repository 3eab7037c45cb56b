/*
 * Handles a click by switching the layout from its main panel to its popup panel. It hides the
 * main container and web view and shows the popup ones. It then attaches a new
 * PromotionWebViewClient built from this listener, enables zoom and JavaScript, and loads the URL
 * that the layout builds for path "q".
 */
package jp.talveren.reward.compress;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PromotionButtonListener implements View.OnClickListener {
    final PromotionLayoutBase layout;

    /**
     * コンストラクタ。
     * 
     * @param aLayout
     *            PromotionLayoutBase Layout
     */
    public PromotionButtonListener(final PromotionLayoutBase aLayout) {
        layout = aLayout;
    }

    /**
     * onClick。 ボタンを押した際に呼び出される。ポップアップ用Webviewにリスナを登録し、ポップアップ用WebViewを表示する。
     * 
     * @param arg0
     *            View クリックされたView
     */
    @Override
    public final void onClick(final View arg0) {
        // メイン画面を隠し、ポップアップ画面を出す
        layout.mainContainer.setVisibility(View.GONE);
        layout.mainWebView.setVisibility(View.GONE);

        layout.popupContainer.setVisibility(View.VISIBLE);
        layout.popupWebView.setVisibility(View.VISIBLE);

        // A new client is made on every click, replacing whatever client the popup web view had
        // before.
        final WebViewClient wvc = new PromotionWebViewClient(this);
        layout.popupWebView.setWebViewClient(wvc);
        layout.popupWebView.getSettings().setBuiltInZoomControls(true);
        layout.popupWebView.getSettings().setJavaScriptEnabled(true);
        layout.popupWebView.requestFocus(View.FOCUS_DOWN);
        final String url = layout.buildUrl("q");
        layout.popupWebView.loadUrl(url);
        layout.popupWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    }
}
