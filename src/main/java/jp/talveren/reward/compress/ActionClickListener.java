package jp.talveren.reward.compress;

import android.view.KeyEvent;
import android.view.View;

/**
 * Click handler of the popup header's back button: acts like the back key.
 */
public final class ActionClickListener implements View.OnClickListener {
    private final PromotionLayoutBase layout;

    public ActionClickListener(final PromotionLayoutBase aLayout) {
        layout = aLayout;
    }

    @Override
    public final void onClick(final View arg0) {
        layout.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }
}
