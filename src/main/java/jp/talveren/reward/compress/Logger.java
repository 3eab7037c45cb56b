package jp.talveren.reward.compress;

import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;

/**
 * Mode flags, manifest meta-data, logging and the signed request URL of the promotion page.
 */
public final class Logger {
    private static final String TAG = "RewardPromotion";

    /**
     * Manifest meta-data that holds the base URL of the promotion server, e.g. "http://host:port/".
     */
    private static final String META_BASE_URL = "BASE_URL";

    private static boolean developMode = false;

    private static boolean testMode = false;

    /**
     * The meta-data bundle read last; getBaseUrl reads it.
     */
    private static Bundle metaData = null;

    private Logger() {
    }

    static void setDevelopMode(final boolean aFlag) {
        developMode = aFlag;
    }

    static void setTestMode(final boolean aFlag) {
        testMode = aFlag;
    }

    public static boolean getMetaDataBoolean(final ApplicationInfo ai, final String key) {
        metaData = ai.metaData;
        return ai.metaData.getBoolean(key);
    }

    /**
     * @return the value as a string (a number too), or null when absent
     */
    static String getMetaDataString(final ApplicationInfo ai, final String key) {
        metaData = ai.metaData;
        final Object value = ai.metaData.get(key);
        return (value == null) ? null : String.valueOf(value);
    }

    public static void logError(final String tag, final String where, final Exception e) {
        Log.e(TAG, tag + "." + where, e);
    }

    static void log(final String tag, final String message) {
        Log.d(TAG, tag + ": " + message);
    }

    /**
     * @return the device id, or "" when it cannot be read
     */
    static String getDeviceId(final TelephonyManager tm) {
        try {
            final String id = tm.getDeviceId();
            return (id == null) ? "" : id;
        } catch (final SecurityException e) {
            return "";
        }
    }

    /**
     * The user parameter: a SHA-1 hex digest, so no raw device id is sent.
     */
    static String encodeUser(final String uid) {
        return sha1(uid);
    }

    static boolean isPrivileged() {
        return testMode;
    }

    /**
     * Returns "k=v&..." URL-encoded in key order, followed by "digest=" and the SHA-1 hex of that
     * query text plus the site key.
     */
    static String buildSignedQuery(final SortedMap<String, String> params, final String siteKey) {
        final StringBuilder query = new StringBuilder();
        try {
            for (final Map.Entry<String, String> entry : params.entrySet()) {
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
            }
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        final String digest = sha1(query.toString() + siteKey);
        return query.append("digest=").append(digest).toString();
    }

    /**
     * @throws IllegalStateException
     *             BASE_URL is not set in AndroidManifest.xml
     */
    static String getBaseUrl() {
        final String base = (metaData == null) ? null : metaData.getString(META_BASE_URL);
        if (base == null) {
            throw new IllegalStateException(META_BASE_URL + " is needed in AndroidManifest.xml");
        }
        return base;
    }

    public static String getEnvironment() {
        return developMode ? "sandbox" : "production";
    }

    private static String sha1(final String text) {
        try {
            final byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            final StringBuilder hex = new StringBuilder();
            for (final byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (final NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (final UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
