// Stand-in for the Google Analytics Android SDK v1 tracker (a jar never published to Maven): logs page views, sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

    private String accountId;

    public static GoogleAnalyticsTracker getInstance() {
        return instance;
    }

    public void startNewSession(String accountId, int dispatchPeriod, Context context) {
        this.accountId = accountId;
    }

    /**
     * Tracks a page view.
     */
    public void a(String page) {
        Log.d("GoogleAnalyticsTracker", accountId + " " + page);
    }
}
