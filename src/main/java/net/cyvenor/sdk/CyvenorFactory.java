package net.cyvenor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class has static methods.
 * 
 */
public final class CyvenorFactory {
    /**
     * Key of SharedPreferences.
     */
    protected static final String PREFERENCE_NAME = "CYVENOR_SDK_PREFERENCE";
    
    /**
     * Null until initialize runs. Most entry points throw UninitializedException while it is null.
     */
    protected static AppInformation activeAppInformation = null;
    /**
     * current activity
     */
    protected static Activity activeActivity = null;
    /**
     * Keyed by package name. An AppInformation is created once per package and then reused, so
     * receiver, end user id, scenario and list type carry over between initialize calls.
     */
    private static Map appInformationHash = new HashMap();
    /**
     * 同一のテスト端末が同じヒストリを複数件送信しないようにするためのフラグ
     */
    private static boolean testModeInstalled = false;
    /**
     * Used only as the shared monitor for the synchronized blocks in this class. It is never
     * started.
     */
    private static Thread sThread = new Thread();

    private static final void checkAccessWifiStatePermissionGranted(Context context) throws InvalidSettingException {
        PackageManager packageManager = context.getPackageManager();
        String packageName = context.getPackageName();
        int result = packageManager.checkPermission("android.permission.ACCESS_WIFI_STATE", packageName);
        // Only an explicit PERMISSION_DENIED result is rejected.
        if (result == PackageManager.PERMISSION_DENIED) {
            throw new InvalidSettingException("android.permission.ACCESS_WIFI_STATE is needed in AndroidManifest.xml");
        }
    }
    
    /**
     * Close session and reset history status.
     * 
     * @throws UninitializedException
     *             call {@link #initialize(Activity) initialize(Activity)} before this method.
     */
    public static final void closeSession() throws UninitializedException {
        if (activeAppInformation == null) {
            throw new UninitializedException("Call CyvenorFactory.initialize(Activity) before closeSession!");
        }
        TrackingInfo info = new TrackingInfo(activeAppInformation);
        info.setType(91);
        Thread thread = new Thread(info);
        thread.start();
    }
    
    /**
     * Show dialog for avoiding membership desertion.
     * 
     * @param activity
     *            current activity
     * @param intervalDays
     *            number of days to interval
     * @param pointThreshold
     *            to show dialog if the user points less than this value
     * @param endUserId
     *            user id of your application
     * @param scenario
     *            scenario of sdk position
     * @param title
     *            the string of title
     * @param message
     *            the string of message
     * @param ok
     *            The new text for the cancel button OK.
     * @param cancel
     *            The new text for the cancel button cancel.
     * 
     * @throws NameNotFoundException
     *             the package doesn't exist.
     * @throws InvalidSettingException
     *             set permission in AndroidManifest.xml
     */
    public static final void confirmMembership(Activity activity, long intervalDays, int pointThreshold, String endUserId, String scenario, String title, String message, String ok, String cancel) 
        throws NameNotFoundException, InvalidSettingException {
        // The debug flag is false, so the first call only records the start time.
        CyvenorFactory.confirmMembership(activity, intervalDays, pointThreshold, endUserId, scenario, title, message, ok, cancel, false);
    }
    
    /**
     * Show dialog for avoiding membership desertion.
     * 
     * @param activity
     *            current activity
     * @param intervalDays
     *            number of days to interval
     * @param pointThreshold
     *            to show dialog if the user points less than this value
     * @param endUserId
     *            user id of your application
     * @param scenario
     *            scenario of sdk position
     * @param title
     *            the string of title
     * @param message
     *            the string of message
     * @param ok
     *            The new text for the cancel button OK.
     * @param cancel
     *            The new text for the cancel button cancel.
     * @param debug
     *            for debug mode
     * 
     * @throws NameNotFoundException
     *             the package doesn't exist.
     * @throws InvalidSettingException
     *             set permission in AndroidManifest.xml
     */
    public static final void confirmMembership(Activity activity, long intervalDays, int pointThreshold, String endUserId, String scenario, String title, String message, String ok, String cancel, boolean debug) throws NameNotFoundException, InvalidSettingException {
        
            // The lock is reentrant, so the startReward and initialize calls below can take it
            // again while it is held here.
            synchronized (sThread) {
                // The User is obtained before startReward, so it is built before initialize
                // replaces the active app information.
                User user = User.getInstance(activity, "");
                CyvenorFactory.startReward(activity, user, endUserId, scenario);

                // startReward has just called initialize with this activity, so activeActivity is
                // the activity passed in.
                SharedPreferences pref = activeActivity.getSharedPreferences(User.PREF_NAME_USER_POINTS, Activity.MODE_PRIVATE);
                // Despite the name, this is the time of the last confirmation. 0 means none has
                // been stored yet.
                long now = pref.getLong("lastMembershipConfirmedTime", 0);

                // first confirm
                if (!debug && now == 0) {
                    // The first non-debug call only records a start time and shows nothing, so the
                    // earliest dialog comes one full interval later. In debug mode this is
                    // skipped, and the stored 0 makes the interval test below pass.
                    pref.edit().putLong("lastMembershipConfirmedTime", System.currentTimeMillis()).commit();
                    return;
                }

                // intervalDays is a long, so the product is computed in long arithmetic. For
                // example, 3 days gives 3 * 86400000 = 259200000 ms.
                if (System.currentTimeMillis() - now > intervalDays * 24 * 60 * 60 * 1000) {
                    // The dialog shows only when points are strictly below the threshold. The
                    // timestamp moves only when the dialog is shown, so a user at or above the
                    // threshold is checked again on every later call.
                    if (pointThreshold > user.getPoints()) {
                        MembershipDialog dialog = new MembershipDialog(activity, title, message, ok, cancel);
                        dialog.show();
                        pref.edit().putLong("lastMembershipConfirmedTime", System.currentTimeMillis()).commit();
                    }
                }
            }
    }
    
    /**
     * D-BOON広告達成報告.
     * 
     * @return always -1
     * 
     * @throws UninitializedException
     *             call {@link #initialize(Activity) initialize(Activity)} before this method.
     * @throws JSONException
     *             The server returned an invalid response.
     */
    public static int confirmOfferResultAll() throws UninitializedException, JSONException {
        synchronized (sThread) {
            if (activeAppInformation == null) {
                throw new UninitializedException("Call CyvenorFactory.initialize(Activity) before confirmOfferResultAll!");
            }
            CyvenorFactory.runInstallReport();
        }
        // Always -1. The real report runs inside runInstallReport.
        return -1;
    }
    
    /**
     * Confirm all banner taps for reward.
     * 
     * @param delay
     *            the delay
     * @return Number of integrated deliveries
     * 
     * @throws UninitializedException
     *             call {@link #initialize(Activity) initialize(Activity)} before this method.
     * @throws JSONException
     *             The server returned an invalid response.
     */
    public static int confirmOfferResultAll(long delay) throws UninitializedException, JSONException {
        
            synchronized (sThread) {
                if (activeAppInformation == null) {
                    throw new UninitializedException("Call CyvenorFactory.initialize(Activity) before sendAction!");
                }
                // Returns the count from TapHistoryNotifier, taken while the class lock is held.
                return TapHistoryNotifier.confirmOfferResultAll(CyvenorFactory.activeActivity, CyvenorFactory.activeAppInformation);
            }
        
    }
    
    /**
     * Confirm all banner action histories for reward.
     * 
     * @return always -1
     * 
     * @throws UninitializedException
     *             call {@link #initialize(Activity) initialize(Activity)} before this method.
     * @throws JSONException
     *             The server returned an invalid response.
     */
    public static int confirmOfferResultAll(Activity activity) throws UninitializedException, JSONException {
        // The activity argument is not used. The active activity from initialize is used instead.
        return CyvenorFactory.confirmOfferResultAll();
    }
    
    /**
     * Get current app key
     * 
     * @return app key
     */
    protected static String getAppKey() {
        // No initialize check here. This dereferences activeAppInformation directly, as do
        // getEndUserId and getScenario.
        return activeAppInformation.getApplicationKey();
    }
    
    /**
     * Get campaign info.
     * 
     * @param id
     *            app id
     * @return campaign info
     * 
     */
    protected static DaoApp getDaoApp(String id) throws java.io.IOException {
        DaoApp result = null;
        try {
            Log.d("CyvenorSDK", id);
            AppRequest request = new AppRequest(activeAppInformation);
            List params = new ArrayList();
            params.add(new BasicNameValuePair("aid", id));
            String uri = Const.getUrl("detail");
            // List type 11 switches to the "detaildaily" endpoint. The same value decides the max
            // count key further down, so the two must stay in step.
            if (11 == activeAppInformation.getListType()) {
                uri = Const.getUrl("detaildaily");
            }
            String response = request.get(uri, params);
            Log.d("CyvenorSDK", response);
            result = new DaoApp();
            JSONObject jobj = null;
            try {
                jobj = new JSONObject(response);
                result.setAppId(id);
                // Each field is optional. When a key is missing, its setter is never called and
                // DaoApp keeps its own default, so one absent field never drops the whole record.
                try {
                    result.setAppNo(jobj.getInt("app_number"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "app_number is not set.");
                }
                try {
                    result.setCampaignId(jobj.getString("app_schedule_id"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "app_schedule_id is not set.");
                }
                try {
                    result.setAppName(jobj.getString("app_name"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "app_name is not set.");
                }
                String price = "";
                try {
                    // "application.price" is looked up as a single literal key, because JSONObject
                    // does no path lookup. A blank value or the text "null" falls back to the
                    // plain "price" key.
                    price = jobj.getString("application.price");
                    if (price == null || price.length() == 0 || "null".equalsIgnoreCase(price)) {
                        // If "application.price" held "null" or a blank and "price" is missing,
                        // this throws before assigning. The catch then retries "price", fails
                        // again, and price keeps the blank or "null" value.
                        price = jobj.getString("price");
                    }
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "price is not set.");
                    try {
                        price = jobj.getString("price");
                    } catch (JSONException e2) {
                        Log.d("CyvenorSDK", "outcome_condition is not set.");
                    }
                }
                result.setPrice(price);
                try {
                    result.setImg(jobj.getString("img_url"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "img_url is not set.");
                }
                try {
                    result.setIcon(jobj.getString("icon_url"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "icon_url is not set.");
                }
                try {
                    result.setSummary(jobj.getString("summary"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "summary is not set.");
                }
                // Same preference and fallback order as price: "application.outcome_condition"
                // first, then "outcome_condition".
                String outcomeCondition = "";
                try {
                    outcomeCondition = jobj.getString("application.outcome_condition");
                    if (outcomeCondition == null || outcomeCondition.length() == 0 || "null".equalsIgnoreCase(outcomeCondition)) {
                        outcomeCondition = jobj.getString("outcome_condition");
                    }
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "outcome_condition is not set.");
                    try {
                        outcomeCondition = jobj.getString("outcome_condition");
                    } catch (JSONException e2) {
                        Log.d("CyvenorSDK", "outcome_condition is not set.");
                    }
                }
                result.setOutcomeCondition(outcomeCondition);
                try {
                    result.setIntro(jobj.getString("intro"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "intro is not set.");
                }
                try {
                    result.setSocialMsg(jobj.getString("social_msg"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "social_msg is not set.");
                }
                try {
                    result.setLimitTime(jobj.getString("limit_time"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "limit_time is not set.");
                }
                try {
                    result.setRemainSec(jobj.getString("remain_sec"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "remain_sec is not set.");
                }
                try {
                    result.setCatchCopy(jobj.getString("catchcopy"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "catchcopy is not set.");
                }
                try {
                    result.setPackageName(jobj.getString("package_name"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "package_name is not set.");
                }
                try {
                    result.setPoint(jobj.getInt("point"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "point is not set.");
                }
                try {
                    result.setAndroidUrl(jobj.getString("android_url"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "android_url is not set.");
                }
                try {
                    result.setAppVersion(jobj.getString("app_version"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "app_version is not set.");
                }
                try {
                    result.setDisplayOrder(jobj.getInt("display_order"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "display_order is not set.");
                }
                try {
                    result.setIphoneUrl(jobj.getString("iphone_url"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "iphone_url is not set.");
                }
                try {
                    result.setRewardCurrency(jobj.getString("reward_currency"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "reward_currency is not set.");
                }
                try {
                    result.setRewardNotify(jobj.getString("reward_notify"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "reward_notify is not set.");
                }
                try {
                    result.setRewardPoint(jobj.getInt("reward_point"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "reward_point is not set.");
                }
                try {
                    result.setRewardRate(jobj.getInt("reward_rate"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "reward_rate is not set.");
                }
                try {
                    result.setRewardSkin(jobj.getString("reward_skin"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "reward_skin is not set.");
                }
                try {
                    result.setDlcount(jobj.getInt("install_count"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "install_count is not set.");
                }
                try {
                    result.setAppType(jobj.getInt("app_type"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "reward_rate is not set.");
                }
                try {
                    result.setSdkFlag(jobj.getInt("sdk_flag"));
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "reward_rate is not set.");
                }
                try {
                    // Must match the endpoint chosen above. Type 11 responses carry "max_count",
                    // and all others carry "reward_max_count".
                    if (11 == activeAppInformation.getListType()) {
                        result.setMaxcount(jobj.getInt("max_count"));
                    } else {
                        result.setMaxcount(jobj.getInt("reward_max_count"));
                    }
                } catch (JSONException e) {
                    Log.d("CyvenorSDK", "setMaxcount is not set.");
                }
            } catch (JSONException e) {
                Log.e("CyvenorSDK", response);
                // The raw response body becomes the exception message. No partly filled DaoApp is
                // returned.
                throw new Exception(response);
            }
        } catch (Throwable t) {
            // Every failure reaches the caller as the original Throwable, whether it is a request
            // error or the Exception built from an unparseable body, even though this method
            // declares only IOException.
            throw CyvenorFactory.<RuntimeException>rethrow(t);
        }
        return result;
    }
    
    /**
     * Returns an intent for displaying the detail.
     * 
     * @param context
     *            current activity
     * @param id
     *            app id
     * @return Returns an intent for displaying the detail
     */
    public static Intent getDetailIntent(Activity context, String id) {
        Intent intent = new Intent(context, AppDetailActivity.class);
        DaoApp data = new DaoApp();
        data.setAppId(id);
        intent.putExtra("httpDataList", data);
        try {
            // Before initialize, the "listType" extra is simply left out and the intent is still
            // returned.
            intent.putExtra("listType", CyvenorFactory.getListType());
        } catch (UninitializedException e) {
            // 処理なし.
        }
        // If AppDetailActivity is already in the task, the activities above it are cleared and
        // that instance is reused.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
    
    /**
     * Returns an intent for displaying the detail.
     * 
     * @param context
     *            current activity
     * @param id
     *            app id
     * @param endUserId
     *            user id of your application
     * @return Returns an intent for displaying the detail
     */
    public static Intent getDetailIntent(Activity context, String id, String endUserId) {
        // Before initialize, setEndUserId does nothing, so the id passed here is dropped.
        CyvenorFactory.setEndUserId(endUserId);
        return CyvenorFactory.getDetailIntent(context, id);
    }
    
    /**
     * Returns an intent for displaying the detail.
     * 
     * @param context
     *            current activity
     * @param id
     *            app id
     * @param endUserId
     *            user id of your application
     * @param scenario
     *            scenario of sdk position
     * @return Returns an intent for displaying the detail
     */
    public static Intent getDetailIntent(Activity context, String id, String endUserId, String scenario) {
        CyvenorFactory.setEndUserId(endUserId);
        CyvenorFactory.setScenario(scenario);
        return CyvenorFactory.getDetailIntent(context, id);
    }
    
    /**
     * Get current user id
     * 
     * @return user id
     */
    public static String getEndUserId() {
        return activeAppInformation.getEndUserId();
    }
    
    /**
     * Returns an intent for displaying the wall.
     * 
     * @param context
     *            current activity
     * @return Returns an intent for displaying the wall.
     */
    public static Intent getIntent(Activity context) {
        return new Intent(context, WallActivity.class);
    }
    
    /**
     * Returns an intent for displaying the wall.
     * 
     * @param context
     *            current activity
     * @param endUserId
     *            user id of your application
     * @return Returns an intent for displaying the wall.
     */
    public static Intent getIntent(Activity context, String endUserId) {
        // Silently ignored before initialize, like setScenario.
        CyvenorFactory.setEndUserId(endUserId);
        return new Intent(context, WallActivity.class);
    }
    
    /**
     * Returns an intent for displaying the wall.
     * 
     * @param context
     *            current activity
     * @param endUserId
     *            user id of your application
     * @param scenario
     *            scenario of sdk position
     * @return Returns an intent for displaying the wall.
     */
    public static Intent getIntent(Activity context, String endUserId, String scenario) {
        CyvenorFactory.setEndUserId(endUserId);
        CyvenorFactory.setScenario(scenario);
        return new Intent(context, WallActivity.class);
    }
    
    /**
     * Get currunt list type
     * 
     * @return list type
     * @throws UninitializedException
     *             call {@link #initialize(Activity) initialize(Activity)} before this method.
     */
    protected static final int getListType() throws UninitializedException {
        if (activeAppInformation == null) {
            throw new UninitializedException("Call CyvenorFactory.initialize(Activity) before set type!");
        }
        return activeAppInformation.getListType();
    }
    
    /**
     * Get reward item data.
     * 
     * @return reward item list
     */
    protected static DaoReward getRewardInfo() {
        // Passes activeAppInformation as it stands, which is null before initialize.
        return DaoReward.getInstance(activeAppInformation);
    }
    
    /**
     * Get currunt scenario
     * 
     * @return scenario
     */
    public static String getScenario() {
        return activeAppInformation.getScenario();
    }
    
    /**
     * Initialize the activity information.
     * 
     * @param activity
     *            current activity
     * 
     * @throws NameNotFoundException
     *             the package doesn't exist.
     * @throws InvalidSettingException
     *             set permission in AndroidManifest.xml
     */
    public static final void initialize(Activity activity) throws NameNotFoundException, InvalidSettingException {
        synchronized (sThread) {
            // Runs before any state changes, so a missing permission leaves the previous active
            // activity and app information in place.
            checkAccessWifiStatePermissionGranted(activity);
            if (appInformationHash == null) {
                appInformationHash = new HashMap();
            }
            // Only the first initialize for a package builds an AppInformation. Later calls reuse
            // it and just switch the active activity.
            if (!appInformationHash.containsKey(activity.getPackageName())) {
                AppInformation appInformation = new AppInformation(activity);
                appInformationHash.put(activity.getPackageName(), appInformation);
            }
            activeAppInformation = (AppInformation) appInformationHash.get(activity.getPackageName());
            activeActivity = activity;
        }
    }
    
    /**
     * Reset all history status.
     * 
     * @throws UninitializedException
     *             call {@link #initialize(Activity) initialize(Activity)} before this method.
     * @throws JSONException
     *             The server returned an invalid response.
     */
    protected static void resetAllHistoryStatus() throws UninitializedException, JSONException {
        // Resets under the class lock so it cannot interleave with initialize or the report
        // methods.
        synchronized (sThread) {
            if (activeAppInformation == null) {
                throw new UninitializedException("Call CyvenorFactory.initialize(Activity) before resetHistoryStatusAll!");
            }
            TapHistoryNotifier.resetTapStatusAll(activeActivity, activeAppInformation);
        }
    }
    
    /**
     * 達成報告実行.
     * 
     * @throws UninitializedException
     * @throws JSONException
     */
    public static void runInstallReport() throws UninitializedException, JSONException {
        synchronized (sThread) {
            if (activeAppInformation == null) {
                throw new UninitializedException("Call CyvenorFactory.initialize(Activity) before confirmOfferResultAll!");
            }
            // Runs under the class lock, so the active activity and app information cannot change
            // during the report.
            TapHistoryNotifier.runInstallReport(activeActivity, activeAppInformation);
        }
    }
    
    /**
     * Send action to determine of confirmation return session.
     * 
     * @throws UninitializedException
     *             call {@link #initialize(Activity) initialize(Activity)} before this method.
     */
    public static final void sendAction() throws UninitializedException {
        if (activeAppInformation == null) {
            throw new UninitializedException("Call CyvenorFactory.initialize(Activity) before sendAction!");
        }
        // check connectivity
        ConnectivityManager connectivity = (ConnectivityManager) activeActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectivity.getActiveNetworkInfo();
        // With no connected network this returns before the preference is written, so the install
        // is attempted again on a later call.
        if (activeInfo == null || !activeInfo.isConnected()) {
            return;
        }
        SharedPreferences pref = activeActivity.getSharedPreferences(CyvenorFactory.PREFERENCE_NAME, Activity.MODE_PRIVATE);
        String key = "CYVENOR" + activeAppInformation.getApplicationId();
        String value = pref.getString(key, "");
        // 2重計上にならないように,計測する場合を絞る.
        if ((value.equalsIgnoreCase("installed")) && ((!Const.isInTestMode()) || CyvenorFactory.testModeInstalled)) {
            return;
        }
        TrackingInfo info = new TrackingInfo(activeAppInformation);
        // The tracking request runs on its own thread so the caller is not blocked. Its result is
        // not awaited or checked.
        info.setType(41);
        Thread thread = new Thread(info);
        thread.start();
        AppRequest request = new AppRequest(activeAppInformation);
        List params = new ArrayList();
        String uri = Const.getUrl("track");
        String url = request.createGetUrl(uri, params);
        Uri track = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, track);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The "installed" mark is written only after startActivity returns. If no activity can
        // handle the URL, the exception leaves the preference unmarked.
        activeActivity.startActivity(intent);
        Editor editor = pref.edit();
        editor.putString(key, "installed");
        editor.commit();
        if (Const.isInTestMode()) {
            CyvenorFactory.testModeInstalled = true;
        }
    }
    
    /**
     * Sends the download tap.
     * 
     * @param app
     *            the app to be downloaded
     * @throws UninitializedException
     *             call {@link #initialize(Activity) initialize(Activity)} before this method.
     */
    protected static final void sendDownloadTap(DaoApp app) throws UninitializedException {
        if (activeAppInformation == null) {
            throw new UninitializedException("Call CyvenorFactory.initialize(Activity) before sendDownloadTap!");
        }
        // Fills in the stored end user id and scenario. getEndUserId is safe here because the
        // guard above has already passed.
        CyvenorFactory.sendDownloadTap(app, CyvenorFactory.getEndUserId(), CyvenorFactory.getScenario());
    }
    
    /**
     * Sends the download tap.
     * 
     * @param app
     *            the app to be downloaded
     * @param endUserId
     *            the user id
     * @throws UninitializedException
     *             call {@link #initialize(Activity) initialize(Activity)} before this method.
     */
    protected static final void sendDownloadTap(DaoApp app, final String endUserId) throws UninitializedException {
        if (activeAppInformation == null) {
            throw new UninitializedException("Call CyvenorFactory.initialize(Activity) before sendDownloadTap!");
        }
        // Only the scenario is filled in from the stored value.
        CyvenorFactory.sendDownloadTap(app, endUserId, CyvenorFactory.getScenario());
    }
    
    /**
     * Puts the history data for start confirmation session.
     * 
     * @param app
     *            the app to be downloaded
     * @param endUserId
     *            the user id
     * @param scenario
     *            the scenario
     * @throws UninitializedException
     *             call {@link #initialize(Activity) initialize(Activity)} before this method.
     */
    protected static final void sendDownloadTap(DaoApp app, final String endUserId, final String scenario) throws UninitializedException {
        if (activeAppInformation == null) {
            throw new UninitializedException("Call CyvenorFactory.initialize(Activity) before sendDownloadTap!");
        }
        // A null or blank end user id falls back to the one already stored, and the same goes for
        // the scenario on the next line.
        final String uid = (endUserId == null || "".equalsIgnoreCase(endUserId.trim())) ? CyvenorFactory.getEndUserId() : endUserId;
        final String sid = (scenario == null || "".equalsIgnoreCase(scenario.trim())) ? CyvenorFactory.getScenario() : scenario;
        try {
            // Uses the same 60000 value that the startReward overloads pass by default.
            TapHistoryNotifier.start(CyvenorFactory.activeActivity, CyvenorFactory.activeAppInformation, app, uid, sid, 60000);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // Other exceptions show their class name. Timeouts and JSON errors show localized
                // strings looked up through Const.
                String msg = e.getClass().toString();
                if (e instanceof ConnectTimeoutException) {
                    msg = activeActivity.getString(Const.getProperStringId("cyvenorMessageNetworkError"));
                } else if (e instanceof JSONException) {
                    msg = activeActivity.getString(Const.getProperStringId("cyvenorMessageServerError"));
                }
                showToastMessage(msg);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }
    
    /**
     * Send session data.
     * 
     * @param status
     *            the status
     * @throws UninitializedException
     *             call {@link #initialize(Activity) initialize(Activity)} before this method.
     */
    public static final void sendSession(String status) throws UninitializedException {
        if (activeAppInformation == null) {
            throw new UninitializedException("Call CyvenorFactory.initialize(Activity) before sendSession!");
        }
        TrackingInfo info = new TrackingInfo(activeAppInformation);
        info.setType(51);
        // The status is sent exactly as given. Nothing here checks it.
        info.addParam("status", status);
        Thread thread = new Thread(info);
        thread.start();
    }
    
    /**
     * For recording of list impression.
     * 
     * @param listId
     *            list id
     * 
     * @throws UninitializedException
     *             call {@link #initialize(Activity) initialize(Activity)} before this method.
     */
    protected static final void sendView(String listId) throws UninitializedException {
        if (activeAppInformation == null) {
            throw new UninitializedException("Call CyvenorFactory.initialize(Activity) before sendView!");
        }
        TrackingInfo info = new TrackingInfo(activeAppInformation);
        info.setType(1);
        // The end user id is read now, so later setEndUserId calls do not change this view record.
        info.addParam("cuid", activeAppInformation.getEndUserId());
        info.addParam("aid", listId);
        Thread thread = new Thread(info);
        thread.start();
    }
    
    /**
     * Set current user id
     * 
     * @param endUserId
     *            user id
     */
    public static void setEndUserId(String endUserId) {
        // Calls made before initialize are dropped, not queued.
        if (activeAppInformation != null) {
            activeAppInformation.setEndUserId(endUserId);
        }
    }
    
    /**
     * Set list type
     * 
     * @param listType
     *            list type
     * @throws UninitializedException
     *             call {@link #initialize(Activity) initialize(Activity)} before this method.
     */
    public static final void setListType(int listType) throws UninitializedException {
        if (activeAppInformation == null) {
            throw new UninitializedException("Call CyvenorFactory.initialize(Activity) before set type!");
        }
        activeAppInformation.setListType(listType);
    }
    
    /**
     * Sets the single resouce id.
     * 
     * @param key
     *            the key of .xml
     * @param value
     *            the value
     */
    public static void setResouce(String key, int value) {
        Const.setResouce(key, value);
    }
    
    /**
     * Sets the multiple resouce id.
     * 
     * @param map
     *            the hash map
     */
    public static void setResouces(Map map) {
        Const.setResouces(map);
    }
    
    /**
     * Set current scenario
     * 
     * @param scenario
     *            scenario.
     */
    public static void setScenario(String scenario) {
        if (activeAppInformation != null) {
            activeAppInformation.setScenario(scenario);
        }
    }
    
    /**
     * Shows a short toast on the UI thread.
     * 
     * @param message
     *            the message
     */
    private static final void showToastMessage(final String message) {
        if (activeActivity != null) {
            // The toast is posted to the UI thread so sendDownloadTap can report errors from any
            // thread. It reads activeActivity when it runs, not when it is posted.
            activeActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(CyvenorFactory.activeActivity, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    
    /**
     * Start confirmation session.
     * 
     * @param activity
     *            current activity
     * @param duration
     *            the interval(ms)
     * @throws InvalidSettingException
     *             set permission in AndroidManifest.xml
     */
    public static final void startConfirmation(Activity activity, long duration) throws InvalidSettingException {
        // A duration of zero or less starts nothing. A JSONException is rethrown as
        // InvalidSettingException.
        if (duration > 0) {
            try {
                TapHistoryNotifier.start(activity, activeAppInformation, duration);
            } catch (JSONException e) {
                throw new InvalidSettingException(e.getMessage());
            }
        }
    }
    
    /**
     * Start confirmation session.
     * 
     * @param activity
     *            current activity
     * @param endUserId
     *            user id of your application
     * @param scenario
     *            scenario of sdk position
     * @throws NameNotFoundException
     *             the package doesn't exist.
     * @throws InvalidSettingException
     *             set permission in AndroidManifest.xml
     */
    public static final void startReward(Activity activity, String endUserId, String scenario) throws NameNotFoundException, InvalidSettingException {
        synchronized (sThread) {
            // Passes a null receiver, confirm set to true and the 60000 default.
            CyvenorFactory.startReward(activity, null, endUserId, scenario, true, 60000);
        }
    }
    
    /**
     * Start confirmation session.
     * 
     * @param activity
     *            current activity
     * @param receiver
     *            receiver for request higher reward point
     * @param endUserId
     *            user id of your application
     * @param scenario
     *            scenario of sdk position
     * @throws NameNotFoundException
     *             the package doesn't exist.
     * @throws InvalidSettingException
     *             set permission in AndroidManifest.xml
     */
    public static final void startReward(Activity activity, Receiver receiver, String endUserId, String scenario) throws NameNotFoundException, InvalidSettingException {
        synchronized (sThread) {
            startReward(activity, receiver, endUserId, scenario, 60000);
        }
    }
    
    /**
     * Start confirmation session.
     * 
     * @param activity
     *            current activity
     * @param receiver
     *            receiver for request higher reward point
     * @param endUserId
     *            user id of your application
     * @param scenario
     *            scenario of sdk position
     * @param duration
     *            the duration of confirmation
     * @throws NameNotFoundException
     *             the package doesn't exist.
     * @throws InvalidSettingException
     *             set permission in AndroidManifest.xml
     */
    public static final void startReward(Activity activity, Receiver receiver, String endUserId, String scenario, long duration) throws NameNotFoundException, InvalidSettingException {
        synchronized (sThread) {
            // initialize runs first so that activeAppInformation refers to this activity's package
            // before the setters below.
            CyvenorFactory.initialize(activity);
            activeAppInformation.setReceiver(receiver);
            activeAppInformation.setEndUserId(endUserId);
            activeAppInformation.setScenario(scenario);
            // Goes through startConfirmation, so a duration of zero or less skips the start. The
            // overload with the confirm flag calls TapHistoryNotifier.start directly, whatever the
            // duration.
            CyvenorFactory.startConfirmation(activity, duration);
        }
    }
    
    /**
     * Start confirmation session.
     * 
     * @param activity
     *            current activity
     * @param receiver
     *            receiver for request higher reward point
     * @param endUserId
     *            user id of your application
     * @param scenario
     *            scenario of sdk position
     * @param confirm
     *            confirm when launched from Browser session
     * @throws NameNotFoundException
     *             the package doesn't exist.
     * @throws InvalidSettingException
     *             set permission in AndroidManifest.xml
     */
    public static final void startReward(Activity activity, Receiver receiver, String endUserId, String scenario, boolean confirm) throws NameNotFoundException, InvalidSettingException {
        // Not synchronized itself. The overload it calls takes the lock.
        CyvenorFactory.startReward(activity, receiver, endUserId, scenario, confirm, 60000);
    }
    
    /**
     * Start confirmation session.
     * 
     * @param activity
     *            current activity
     * @param receiver
     *            receiver for request higher reward point
     * @param endUserId
     *            user id of your application
     * @param scenario
     *            scenario of sdk position
     * @param confirm
     *            confirm when launched from Browser session
     * @param duration
     *            the interval(ms)
     * @throws NameNotFoundException
     *             the package doesn't exist.
     * @throws InvalidSettingException
     *             set permission in AndroidManifest.xml
     */
    public static final void startReward(Activity activity, Receiver receiver, String endUserId, String scenario, boolean confirm, long duration) throws NameNotFoundException, InvalidSettingException {
        synchronized (sThread) {
            CyvenorFactory.initialize(activity);
            activeAppInformation.setReceiver(receiver);
            activeAppInformation.setEndUserId(endUserId);
            activeAppInformation.setScenario(scenario);
            // With confirm false, only the initialize and setter steps happen, and no confirmation
            // session is started.
            if (confirm) {
                try {
                    TapHistoryNotifier.start(activity, activeAppInformation, duration);
                } catch (JSONException e) {
                    throw new InvalidSettingException(e.getMessage());
                }
            }
        }
    }
    
    /**
     * Stop confirmation session.
     */
    public static final void stopConfirmation() {
        // No initialize check. This only forwards to TapHistoryNotifier.stop.
        TapHistoryNotifier.stop();
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased, so any Throwable, checked or not, leaves here
        // unchanged. The RuntimeException return type lets callers write "throw rethrow(t)" so the
        // compiler sees the branch end.
        throw (T) thrown;
    }
}
