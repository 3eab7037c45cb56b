/*
 * Keeps reward points and an error log for each key in Android SharedPreferences, in a file named
 * prefsPrefix plus the key. getInstance gives one cached instance per key. The points are an int
 * stored under amountKey: retrieve adds to it, deductPoints subtracts from it, and getPoints reads
 * it. finalizeOnError puts a tab-separated record at the front of the stored log, and getErrors
 * reads that log back with a cap. appContext is static, and every getInstance call replaces it, so
 * all instances use the context from the latest call.
 */
package com.renbefen.ent.bbreakers.reward;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.cyvenor.sdk.Receiver;
import net.cyvenor.sdk.TapHistory;

public class CustomReceiver implements Receiver {

  protected static String prefsPrefix = "cyvenor_sds_user_points";
  protected static String amountKey = "amount";

  private String suffix;
  private static Context appContext = null;
  /**
   * The cache keyed by key string; the same key always returns the same instance.
   */
  private static HashMap instances = new HashMap();

  private CustomReceiver() {
    this.suffix = "_default";
  }

  private CustomReceiver(String suffix) {
    this.suffix = suffix;
  }

  public final static CustomReceiver getInstance(Context context, String key) {
    CustomReceiver.appContext = context;
    if (!CustomReceiver.instances.containsKey(key)) {
      CustomReceiver instance = new CustomReceiver(key);
      CustomReceiver.instances.put(key, instance);
    }
    return (CustomReceiver) CustomReceiver.instances.get(key);
  }

  private List getErrors() {
    synchronized (this) {
      List errors = new ArrayList();
      String raw =
          appContext.getSharedPreferences(getPrefsName(),
              Context.MODE_PRIVATE).getString(
              "cyvenor_result_errors", "");
      int count = 0;
      // Splitting an empty string gives one blank item, which is skipped, so an empty log gives an
      // empty list.
      for (String line : raw.split("\n")) {
        // The check comes before the add: once 31 non-blank lines are taken, count is 31 and the
        // loop stops, so at most 31 lines come back.
        if (count > 30) break;
        if (line.trim().length() > 0) {
          count++;
          errors.add(line);
        }
      }
      return errors;
    }
  }

  /**
   * The key is appended with no separator, e.g. "Default" gives "cyvenor_sds_user_pointsDefault".
   */
  private String getPrefsName() {
    return new StringBuffer(prefsPrefix).append(this.suffix).toString();
  }

  public final int getPoints() {
    synchronized (this) {
      return appContext.getSharedPreferences(getPrefsName(),
          Context.MODE_PRIVATE).getInt(amountKey, 0);
    }
  }

  public final int deductPoints(int amount) {
    synchronized (this) {
      SharedPreferences prefs =
          appContext.getSharedPreferences(getPrefsName(),
              Context.MODE_PRIVATE);
      // A missing key reads as 0 and there is no lower limit: deducting 5 from a new file stores
      // -5.
      int value = prefs.getInt(amountKey, 0) - amount;
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt(amountKey, value);
      editor.commit();
      return value;
    }
  }

  @Override
  public boolean finalizeOnError(TapHistory tapHistory) {
    StringBuffer errors = new StringBuffer();
    String appName = tapHistory.getAppName() == null ? "" : tapHistory.getAppName().trim();
    String appId = tapHistory.getAppId() == null ? "" : tapHistory.getAppId().trim();
    String statusCode = String.valueOf(tapHistory.getStatus());
    String errorCode = tapHistory.getErrorCode() == null ? "" : tapHistory.getErrorCode().trim();

    // The new record goes first and the older lines follow, so the newest is on top; after the
    // write the log holds at most 32 lines.
    errors.append(appId).append("\t").append(appName).append("\t").append(statusCode).append("\t")
        .append(errorCode).append("\n");
    for (String error : (List<String>) getErrors()) {
      errors.append(error).append("\n");
    }

    SharedPreferences.Editor editor =
        appContext
            .getSharedPreferences(getPrefsName(),
                Context.MODE_PRIVATE).edit();
    editor.putString("cyvenor_result_errors", errors.toString());
    editor.commit();

    return true;
  }

  @Override
  public boolean retrieve(int amount, TapHistory tapHistory) {
    synchronized (this) {
      SharedPreferences prefs =
          appContext.getSharedPreferences(getPrefsName(),
              Context.MODE_PRIVATE);
      // For example, a stored 10 plus an amount of 5 writes and keeps 15; the method returns true
      // every time.
      int value = prefs.getInt(amountKey, 0) + amount;
      SharedPreferences.Editor editor = prefs.edit();
      editor.putInt(amountKey, value);
      editor.commit();
      return true;
    }
  }
}
