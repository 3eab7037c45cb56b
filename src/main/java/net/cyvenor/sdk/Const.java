package net.cyvenor.sdk;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Server addresses, keys, mode and resource ids of the SDK.
 */
final class Const {
	/**
	 * Manifest meta-data that holds the base URL of the reward server, e.g. "http://host:port/".
	 */
	private static final String META_SERVER_URL = "net.cyvenor.sdk.SERVER_URL";
	private static final String ENC_KEY = "cyvenor-sdk-request";
	private static final String ENC_KEY_DES = "cyvenor8";

	/** Resource ids by name, from CyvenorFactory.setResouce(s). */
	private static Map resources = new HashMap();
	private static int mode = 0;

	private Const() {
	}

	/**
	 * Returns the server base URL plus the path of the key. The path is the key itself, except
	 * "image", which is the prefix "image/".
	 * 
	 * @throws IllegalStateException
	 *             SERVER_URL is not set in AndroidManifest.xml
	 */
	static String getUrl(String key) {
		String base = null;
		try {
			Activity activity = CyvenorFactory.activeActivity;
			ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null) {
				base = info.metaData.getString(META_SERVER_URL);
			}
		} catch (PackageManager.NameNotFoundException e) {
			MLog.e("Const", e.toString());
		}
		if (base == null) {
			throw new IllegalStateException(META_SERVER_URL + " is needed in AndroidManifest.xml");
		}
		return base + ("image".equals(key) ? "image/" : key);
	}

	static int getProperLayoutId(String name) {
		return getProperResourceId(name, "layout");
	}

	static int getProperId(String name) {
		return getProperResourceId(name, "id");
	}

	static int getProperStringId(String name) {
		return getProperResourceId(name, "string");
	}

	static int getProperDrawableId(String name) {
		return getProperResourceId(name, "drawable");
	}

	/**
	 * The id set for the name, or else the app's resource of that name and type (0 if none).
	 */
	private static int getProperResourceId(String name, String type) {
		Integer id = (Integer) resources.get(name);
		if (id != null) {
			return id.intValue();
		}
		Activity activity = CyvenorFactory.activeActivity;
		return activity.getResources().getIdentifier(name, type, activity.getPackageName());
	}

	static void setResouce(String key, int value) {
		resources.put(key, Integer.valueOf(value));
	}

	static void setResouces(Map map) {
		resources.putAll(map);
	}

	static void setMode(int arg_mode) {
		mode = arg_mode;
	}

	static int getMode() {
		return mode;
	}

	/**
	 * Modes 1, 11 and 21 are test modes.
	 */
	static boolean isInTestMode() {
		return mode == 1 || mode == 11 || mode == 21;
	}

	static String getEncKey() {
		return ENC_KEY;
	}

	static String getEncKeyDES() {
		return ENC_KEY_DES;
	}

	/**
	 * No sponsor user id is set, so this is always "".
	 */
	static String getSponsorUserId() {
		return "";
	}
}
