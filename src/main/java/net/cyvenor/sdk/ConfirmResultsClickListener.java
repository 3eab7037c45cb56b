/*
 * Click listener that hands each click, with its view, to the owning SampleActivity's
 * confirmResults method.
 */
package net.cyvenor.sdk;

import android.view.View;

class ConfirmResultsClickListener implements View.OnClickListener {
	final SampleActivity activity;

	ConfirmResultsClickListener(SampleActivity sampleActivity) {
		this.activity = sampleActivity;
	}

	@Override
	public void onClick(View view) {
        activity.confirmResults(view);
	}
}
