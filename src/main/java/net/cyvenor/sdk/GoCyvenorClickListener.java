/*
 * Holds the SampleActivity given at construction and, on each click, calls the activity method
 * that builds and starts the offer-wall intent.
 */
package net.cyvenor.sdk;

import android.view.View;

/**
 * Forwards clicks to SampleActivity.goCyvenorOfferWall.
 */
class GoCyvenorClickListener implements View.OnClickListener {
	final SampleActivity activity;

	GoCyvenorClickListener(SampleActivity sampleActivity) {
		this.activity = sampleActivity;
	}

	@Override
	public void onClick(View view) {
        activity.goCyvenorOfferWall(view);
	}
}
