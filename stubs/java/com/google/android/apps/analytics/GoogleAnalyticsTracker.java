// Stand-in for the Google Analytics Android SDK v1 tracker (a jar never published to Maven): keeps the last page names in memory, sends nothing.
package com.google.android.apps.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleAnalyticsTracker {
    private static final int KEPT_PAGES = 100;
    private static final GoogleAnalyticsTracker instance = new GoogleAnalyticsTracker();

    /** Account id of the last session started. */
    public volatile String accountId = null;
    /** The last KEPT_PAGES page names tracked, oldest first. */
    public final List<String> pages = Collections.synchronizedList(new ArrayList<String>());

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
        synchronized (pages) {
            pages.add(page);
            if (pages.size() > KEPT_PAGES) {
                pages.remove(0);
            }
        }
    }
}
