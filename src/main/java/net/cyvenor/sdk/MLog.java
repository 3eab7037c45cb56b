package net.cyvenor.sdk;

import android.util.Log;

/**
 * Log output of the SDK. Messages go through String.valueOf, so null is logged as "null".
 */
public final class MLog {
	private static final String TAG = "CyvenorSDK";

	private MLog() {
	}

	public static void d(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void d(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void d(String tag, String where, String message) {
		Log.d(tag, where + ": " + message);
	}

	public static void e(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}
}
