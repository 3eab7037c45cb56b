/*
 * Builds the view tree for the promotion screen and fills the container, spinner, error and web
 * view fields that the base layout declares. Four children are stacked vertically: a 42dip header
 * bar, the main WebView, a second header that starts hidden, and a popup WebView. The two hook
 * overrides let the base class act first. Each then copies the page title of its own WebView into
 * the matching header label.
 */
package jp.talveren.reward.sdk;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.talveren.reward.compress.ActionClickListener;
import jp.talveren.reward.compress.CloseClickListener;
import jp.talveren.reward.compress.PromotionButtonListener;
import jp.talveren.reward.compress.PromotionLayoutBase;

public class GreeRewardPromotionLayout extends PromotionLayoutBase
{

    /**
     * Header title for the main screen, refreshed from the main WebView's page title when the
     * error view is shown.
     */
    private TextView titleLabel;

    /**
     * Title in the popup header, refreshed from the popup WebView's page title when the loading
     * view is hidden.
     */
    private TextView startTitleLabel;

    public GreeRewardPromotionLayout(Context context)
    {
        super(context);
    }

    public GreeRewardPromotionLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected final void initViews(Context context)
    {
        // The order of the addView calls below sets the vertical stacking: header, main web view,
        // popup header, popup web view.
        this.setOrientation(VERTICAL);

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float density = metrics.density;

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // Converts dip to pixels and rounds to the nearest pixel. For example, at density 1.5 the
        // height is 42*1.5+0.5 = 63.5, which truncates to 63 px.
        LinearLayout.LayoutParams layout =
                new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, (int) (42 * density + 0.5f)); // 42dip
        LinearLayout.LayoutParams buttonLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        LinearLayout.LayoutParams wrapLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams errorLayout = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        LinearLayout.LayoutParams mainWebViewLayout = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        mainContainer = new RelativeLayout(context);
        mainContainer.setBackgroundColor(Color.BLACK);
        // Uses the same rounding rule. At density 3.0 the padding is 2*3+0.5 = 6.5, which gives 6
        // px.
        mainContainer.setPadding(0, (int) (2 * density + 0.5f), 0, 0); // 2dip

        Button closeButton = new Button(context);
        closeButton.setText("Back");
        closeButton.setOnClickListener(new CloseClickListener(this));

        titleLabel = new TextView(context);
        // Copies width and height from wrapLayout. A non-zero value switches on each boolean
        // RelativeLayout rule.
        RelativeLayout.LayoutParams titleLayout = new RelativeLayout.LayoutParams(wrapLayout);
        titleLayout.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        titleLayout.addRule(RelativeLayout.CENTER_VERTICAL, 1);

        errorView = new Button(context);
        RelativeLayout.LayoutParams errorViewLayout = new RelativeLayout.LayoutParams(errorLayout);
        ((Button) errorView).setText("\u554f\u5408\u305b");
        // Starts hidden. Its clicks go to PromotionButtonListener with this layout.
        errorView.setVisibility(GONE);
        // The error button and the progress bar are both aligned to the right edge of the header,
        // so they take the same spot.
        errorViewLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        errorView.setOnClickListener(new PromotionButtonListener(this));

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        RelativeLayout.LayoutParams progressLayout = new RelativeLayout.LayoutParams(wrapLayout);
        progressBar.setPadding(0, 0, (int) (2 * density + 0.5f), 0); // 2dip
        progressLayout.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        progressLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);

        // The same layout params object is also passed for popupContainer below, so both headers
        // share one 42dip-high params instance.
        this.addView(mainContainer, layout);
        mainContainer.addView(closeButton, buttonLayout);
        mainContainer.addView(titleLabel, titleLayout);
        mainContainer.addView(errorView, errorViewLayout);
        mainContainer.addView(progressBar, progressLayout);

        mainWebView = new WebView(context);
        this.addView(mainWebView, mainWebViewLayout);

        // Mirrors the main header but starts GONE. Its back button uses ActionClickListener rather
        // than CloseClickListener.
        popupContainer = new RelativeLayout(context);
        popupContainer.setBackgroundColor(Color.BLACK);
        popupContainer.setPadding(0, (int) (2 * density + 0.5f), 0, 0); // 2dip
        popupContainer.setVisibility(GONE);

        startTitleLabel = new TextView(context);
        RelativeLayout.LayoutParams startTitleLayout = new RelativeLayout.LayoutParams(wrapLayout);
        startTitleLabel.setTextColor(Color.WHITE);
        startTitleLabel.setTypeface(Typeface.DEFAULT_BOLD);
        startTitleLayout.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        startTitleLayout.addRule(RelativeLayout.CENTER_VERTICAL, 1);

        Button backButton = new Button(context);
        backButton.setText("Back");
        backButton.setOnClickListener(new ActionClickListener(this));

        // This spinner belongs to the popup header and is separate from the main header's
        // progressBar.
        loadingView = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        RelativeLayout.LayoutParams loadingLayout = new RelativeLayout.LayoutParams(wrapLayout);
        loadingView.setPadding(0, 0, (int) (2 * density + 0.5f), 0); // 2dip
        loadingLayout.addRule(RelativeLayout.CENTER_VERTICAL, 1);
        loadingLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);

        this.addView(popupContainer, layout);
        popupContainer.addView(startTitleLabel, startTitleLayout);
        popupContainer.addView(backButton, buttonLayout);
        popupContainer.addView(loadingView, loadingLayout);

        popupWebView = new WebView(context);
        // Reuses mainWebViewLayout, so both web views share one fill-parent params instance.
        this.addView(popupWebView, mainWebViewLayout);
    }

    @Override
    protected final void hideLoadingView(WebView view, String url)
    {
        // The base handling runs first. The title then comes from popupWebView, whichever view was
        // passed in.
        super.hideLoadingView(view, url);
        startTitleLabel.setText(popupWebView.getTitle());
    }

    @Override
    protected final void showErrorView(WebView view, String url)
    {
        // The base handling runs first. The title then comes from mainWebView, whichever view was
        // passed in.
        super.showErrorView(view, url);
        titleLabel.setText(mainWebView.getTitle());
    }

}
