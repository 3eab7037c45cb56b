package net.cyvenor.util;

import android.content.Context;

/**
 * Extra request parameter kept in the SDK preference.
 */
public final class ParamStore {
	private ParamStore() {
	}

	/**
	 * @return the stored parameter, or null when none is stored
	 */
	public static String load(Context context, String encKey, String encKeyDes) {
		return context.getSharedPreferences("CYVENOR_SDK_PREFERENCE", Context.MODE_PRIVATE).getString("mtpu", null);
	}
}
