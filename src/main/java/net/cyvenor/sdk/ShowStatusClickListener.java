/*
 * Click listener that passes each click to the owning SampleActivity, which then starts
 * StatusActivity.
 */
package net.cyvenor.sdk;

import android.view.View;

class ShowStatusClickListener implements View.OnClickListener {
    final SampleActivity activity;

    ShowStatusClickListener(SampleActivity sampleActivity) {
        this.activity = sampleActivity;
    }

    @Override
    public void onClick(View view) {
        activity.launchStatusView(view);
    }
}
