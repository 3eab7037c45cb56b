/*
 * Keeps one Google Analytics tracker: logFormatted sends a formatted message to it, and
 * startTracking opens a session.
 */
package com.renbefen.ent.bbreakers;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

import game.util.DebugLog;

public final class Tracker {
	static Tracker instance = new Tracker();
	private final GoogleAnalyticsTracker analytics = GoogleAnalyticsTracker
			.getInstance();

	private Tracker() {
	}

	public static Tracker getInstance() {
		return instance;
	}

	/**
	 * Any exception, including a bad format string, is swallowed, and nothing is sent.
	 */
	public static void logFormatted(String format, Object... args) {
		try {
			String text = String.format(format, args);
			DebugLog.returnZero();
			instance.analytics.a(text);
		} catch (Exception ex) {
		}
	}

	public final void startTracking() {
		this.analytics.startNewSession("UA-XXXXXXXX-X", 120, MainActivity.getInstance());
	}
}
