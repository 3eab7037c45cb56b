/*
 * Starts the given intent from the list activity. jumpMarket posts it with runOnUiThread so the
 * launch happens on the UI thread.
 */
package net.cyvenor.sdk;

import android.content.Intent;

/**
 * 
 * StartActivityRunnable
 * 
 */
class StartActivityRunnable implements Runnable {
	final private Intent intent;
	final AppListActivity AAL;

	StartActivityRunnable(AppListActivity aal, Intent intent) {
		this.intent = intent;
		AAL = aal;
	}

	public void run() {
		AAL.startActivity(intent);
	}

}// StartActivityRunnable
