package jp.talveren.reward.compress;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebViewClient for the main WebView.
 */
final class RewardWebViewClient extends WebViewClient {
    private final PromotionLayoutBase layout;

    RewardWebViewClient(final PromotionLayoutBase aLayout) {
        layout = aLayout;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        view.loadUrl(url);
        return false;
    }

    /**
     * Hides the main spinner and shows the inquiry button.
     */
    @Override
    public final void onPageFinished(final WebView view, final String url) {
        layout.showErrorView(view, url);
    }

    /**
     * Shows the same error page as the popup.
     */
    @Override
    public final void onReceivedError(final WebView view, final int errorCode, final String description,
            final String failingUrl) {
        new PromotionWebViewClient(new PromotionButtonListener(layout)).onReceivedError(view, errorCode, description, failingUrl);
    }
}
