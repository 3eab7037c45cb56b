package jp.talveren.reward.compress;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Click handler of the main header's back button: closes the promotion.
 */
public final class CloseClickListener implements View.OnClickListener {
    private final PromotionLayoutBase layout;

    public CloseClickListener(final PromotionLayoutBase aLayout) {
        layout = aLayout;
    }

    /**
     * Finishes the hosting activity, or hides the layout when it is not hosted by one.
     */
    @Override
    public final void onClick(final View arg0) {
        final Context context = layout.getContext();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        } else {
            layout.hide();
        }
    }
}
