/*
 * Holds the SDK's per-app settings and device details, and keeps a saved queue of tracking
 * records. Either constructor runs init, which reads the IDs, key, market and mode from the app's
 * manifest meta-data, reconciles the mode with a value saved in SharedPreferences, publishes it
 * through Const.setMode, and reads telephony values and the Android ID. The tracking queue exists
 * only in SharedPreferences as newline-separated lines: add, peek and poll each re-read and
 * re-parse the whole list, and add and poll write it back, so the stored string is the only copy.
 * String getters turn null into an empty string.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AppInformation {
	/**	ユーザID.	*/
	private String userId = "";
	/**	対象アプリケーションID.	*/
	private String targetApplicationId = "";
	/**	シナリオ.	*/
	private String scenario = "";
	/**	分析ステータス.	*/
	private String analyzeStatus = "";
	/**	エンドユーザID.	*/
	private String endUserId = null;
	/**	Client Id.	*/
	private String clientId = null;
	/**	App Id.	*/
	private String applicationId = null;
	/**	App key.	*/
	private String applicationKey = null;
	/**	Promotion ID.	*/
	private String promotionId = null;
	/**	デバイス固有ID.	*/
	private String marketId = null;
	/**	App Market.	*/
	private String market = null;
	/**	Receiver.	*/
	private Receiver receiver = null;
	/**	App mode.	*/
	private int mode = 0;
	/**	IMSI.	*/
	private String imsi = null;
	/**	IMEI.	*/
	private String imei = null;
	/**	List type.	*/
	private int listType = 0;
	/** ネットワークオペレータ識別子. */
	private String networkOperator;
	/** ネットワークオペレータ名. */
	private String networkOperatorName;
	/** SIMオペレータ識別子. */
	private String simOperator;
	/** SIMオペレータ名. */
	private String simOperatorName;
	
	/**	現在動かしてる Activity.	*/
	private Activity activity = null;

	/**
	 * The receiver stays null until setReceiver is given a non-null one.
	 */
	protected AppInformation(Activity activity) throws PackageManager.NameNotFoundException {
		this.init(activity, null);
	}

	protected AppInformation(Activity activity, Receiver receiver) throws PackageManager.NameNotFoundException {
		this.init(activity, receiver);
	}
	
	/**
	 * 初期化
	 * @param arg_activity
	 * @param arg_receiver
	 * @throws PackageManager.NameNotFoundException
	 */
	private void init(Activity arg_activity, Receiver arg_receiver) throws PackageManager.NameNotFoundException {
		// The activity is stored because the tracking-queue methods use it to open
		// SharedPreferences.
		activity = arg_activity;
	
		receiver = arg_receiver;
		
		ApplicationInfo appInfo = arg_activity.getPackageManager().getApplicationInfo(arg_activity.getPackageName(), PackageManager.GET_META_DATA);
		
		// A string value is null when its meta-data key is absent, and the getInt call for MODE
		// returns 0 when that key is missing.
		clientId = appInfo.metaData.getString("net.cyvenor.sdk.CLIENT_ID");
		applicationId = appInfo.metaData.getString("net.cyvenor.sdk.APP_ID");
		applicationKey = appInfo.metaData.getString("net.cyvenor.sdk.APP_KEY");
		promotionId = appInfo.metaData.getString("net.cyvenor.sdk.PROMOTION_ID");
		market = appInfo.metaData.getString("net.cyvenor.sdk.MARKET");
		mode = appInfo.metaData.getInt("net.cyvenor.sdk.MODE");
		
		// 保存から1時間以内は保存してあるモードを優先し、1時間以上経つと保存モードを無視する
		SharedPreferences cyvenorModePrefs = arg_activity.getSharedPreferences("CYVENOR_SDK_MODE", Context.MODE_PRIVATE);
		// On first run nothing is saved, so lastTime is 0 and the elapsed time is huge, which
		// means the manifest mode is used.
		int cyvenorLastMode = cyvenorModePrefs.getInt("lastMode", 0);
		long cyvenorLastTime = cyvenorModePrefs.getLong("lastTime", 0);
		// last mode
		if ( (System.currentTimeMillis() - cyvenorLastTime) > 3600000L) {
			// 1時間以上経ってれば現在のモードを書き込む
			SharedPreferences.Editor editor = cyvenorModePrefs.edit();
			// The time written here is replaced by the write that always follows, so after init
			// the saved time is the current time.
			editor.putInt("lastMode", mode);
			editor.putLong("lastTime", 0);
			editor.commit();
		} else {
			// last modeが1, 11, 21の場合のみ保存モードを有効にする
			if ((cyvenorLastMode == 1) || (cyvenorLastMode == 11) || (cyvenorLastMode == 21)) mode = cyvenorLastMode;
		}
		// 参照時も逐次書き込み
		SharedPreferences.Editor editor = cyvenorModePrefs.edit();
		// Because every init refreshes lastTime, a saved mode keeps winning while inits come less
		// than an hour apart. A gap of more than an hour falls back to the manifest mode.
		editor.putInt("lastMode", mode);
		editor.putLong("lastTime", System.currentTimeMillis());
		editor.commit();
		// この場でModeをセットしてます
		Const.setMode(mode);
		
		// The telephony values can be null, for example with no SIM, and the getters report such
		// values as "".
		TelephonyManager tm = (TelephonyManager)arg_activity.getSystemService(Activity.TELEPHONY_SERVICE);
		imsi = tm.getSubscriberId();
		imei = tm.getDeviceId();
		marketId = Settings.Secure.getString(arg_activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// ネットワークオペレータ識別子
		networkOperator = tm.getNetworkOperator();
		// ネットワークオペレータ名
		networkOperatorName = tm.getNetworkOperatorName();
		// SIMオペレータ識別子
		simOperator = tm.getSimOperator();
		// SIMオペレータ名
		simOperatorName = tm.getSimOperatorName();
	}
	
	/**
	 * TrackingInfo から \n string リストを作り SP保存
	 * @param arg_tracking
	 */
	private void setTrackingQueue(Queue arg_tracking) {
		// Records whose line is null or empty are not stored. Trim drops the final newline, and an
		// empty queue is saved as "".
		StringBuffer sb_tracking = new StringBuffer();
		Iterator<TrackingInfo> iter = arg_tracking.iterator(); 
		while (iter.hasNext()) {
			String line = iter.next().toLineString();
			if (line==null || line.length()<=0) continue;
			sb_tracking.append(line).append("\n");
		}
		SharedPreferences tracking_preference = activity.getSharedPreferences("CYVENOR_SDK_PREFERENCE", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = tracking_preference.edit();
		editor.putString("TrackingList", sb_tracking.toString().trim());
		editor.commit();
	}

	/**
	 * SP tracking queue を string リスト化
	 * @return
	 */
	private String[] getTrackingLines() {
		SharedPreferences tracking_preference = activity.getSharedPreferences("CYVENOR_SDK_PREFERENCE", Context.MODE_PRIVATE);
		String tracking_list = tracking_preference.getString("TrackingList", "");
		// An empty stored string splits into one empty element, which getTrackingQueue skips, so
		// the result is an empty queue.
		return tracking_list.split("\n");
	}
	
	/**
	 * SP から TrackingInfo 取り出す queue
	 * @return
	 */
	private Queue getTrackingQueue() {
		Queue tracking_queue = new ConcurrentLinkedQueue();
		String[] lines = getTrackingLines();
		if (lines==null) return tracking_queue;

		for (int i=0; i<lines.length; i++) {
			if (lines[i]==null || lines[i].length()<=0) continue;
			// A line that lineToMember rejects is dropped here, and the next save removes it from
			// storage.
			TrackingInfo info = new TrackingInfo(this);
			if (info.lineToMember(lines[i])) {
				tracking_queue.add(info);
			}
		}
		return tracking_queue;
	}
	
	/**
	 * Tracking リストの最末尾に追加.
	 * @param arg_tracking
	 */
	protected void addTrackingInfo(TrackingInfo arg_tracking) {
		// The whole list is read, appended to and rewritten, so each add costs time in proportion
		// to the list length.
		Queue tracking_queue = getTrackingQueue();
		tracking_queue.add(arg_tracking);
		setTrackingQueue(tracking_queue);
	}
	
	/**
	 * Tracking リストの先頭1件取得（削除しない）.
	 * @return
	 */
	protected TrackingInfo peekTrackingInfo() {
		Queue tracking_queue = getTrackingQueue();
		// Returns null when the list is empty, and nothing is written back.
		return (TrackingInfo)tracking_queue.peek();
	}

	/**
	 * Tracking リストの先頭1件取得（削除する）.
	 * @return
	 */
	protected TrackingInfo pollTrackingInfo() {
		Queue tracking_queue = getTrackingQueue();
		TrackingInfo info = (TrackingInfo)tracking_queue.poll();
		// The list is written back even when poll found nothing, which stores "" again.
		setTrackingQueue(tracking_queue);
		return info;
	}
	
	/**
	 * Activity を更新
	 * @param arg_activity
	 */
	protected void setActivity(Activity arg_activity) {
		activity = arg_activity;
	}

	/**
	 * 現在動いてるActivityを取得.
	 * @return
	 */
	protected Activity getActivity() {
		return activity;
	}

	/**
	 * ユーザIDの取得.
	 * @return
	 */
	protected String getUserId() {
		// Like the other string getters, this never returns null.
		if (userId == null) return "";
		return userId;
		}
	
	/**
	 * ユーザIDの設定.
	 * @param arg_userId
	 */
	protected void setUserId(String arg_userId) {
		userId = arg_userId;
		}

	/**
	 * 対象アプリケーションIDの取得.
	 * @return
	 */
	protected String getTargetApplicationId() {
		if (targetApplicationId == null) return "";
		return targetApplicationId;
		}
	
	/**
	 * 対象アプリケーションIDの設定.
	 * @param arg_targetApplicationId
	 */
	protected void setTargetApplicationId(String arg_targetApplicationId) {
		targetApplicationId = arg_targetApplicationId;
		}

	/**
	 * シナリオの取得.
	 * @return
	 */
	protected String getScenario() {
		if (scenario == null) return "";
		return scenario;
		}
	
	/**
	 * シナリオの設定.
	 * @param arg_scenario
	 */
	protected void setScenario(String arg_scenario) {
		// Null or empty input is ignored, so the previous scenario is kept.
		if (arg_scenario == null || "".equalsIgnoreCase(arg_scenario)) return;
		scenario = arg_scenario;
		}

	/**
	 * 分析ステータスの取得.
	 * @return
	 */
	protected String getAnalyzeStatus() {
		if (analyzeStatus == null) return "";
		return analyzeStatus;
		}
	
	/**
	 * 分析ステータスの設定.
	 * @param arg_status
	 */
	protected void setAnalyzeStatus(String arg_status) {
		analyzeStatus = arg_status;
		}

	/**
	 * Client Id echo.
	 * @return
	 */
	protected String getClientId() {
		if (clientId == null) return "";
		return clientId;
	}

	/**
	 * Client Id set.
	 * @param arg_clientId
	 */
	protected void setClientId(String arg_clientId) {
		clientId = arg_clientId;
	}

	/**
	 * App Id echo.
	 * @return
	 */
	protected String getApplicationId() {
		if (applicationId == null) return "";
		return applicationId;
	}

	/**
	 * App Id set.
	 * @param arg_applicationId
	 */
	protected void setApplicationId(String arg_applicationId) {
		applicationId = arg_applicationId;
	}

	/**
	 * App Key echo
	 * @return
	 */
	protected String getApplicationKey() {
		if (applicationKey == null) return "";
		return applicationKey;
	}

	/**
	 * App Key set
	 * @param arg_applicationKey
	 */
	protected void setApplicationKey(String arg_applicationKey) {
		applicationKey = arg_applicationKey;
	}

	/**
	 * Promotion Id を返す
	 * @return
	 */
	protected String getPromotionId() {
		if (promotionId == null) return "";
		return promotionId;
	}
	
	/**
	 * Promotion Id set
	 * @param arg_promotionId
	 */
	protected void setPromotionId(String arg_promotionId) {
		promotionId = arg_promotionId;
	}

	/**
	 * App Market Id取得
	 * @return
	 */
	protected String getMarketId() {
		if (marketId == null) return "";
		return marketId;
	}
	
	/**
	 * App Market Id 保存
	 * @param arg_marketId
	 */
	protected void setMarketId(String arg_marketId) {
		marketId = arg_marketId;
	}

	/**
	 * Receiver 取得
	 * @return
	 */
	protected Receiver getReceiver() {
		return receiver;
	}
	
	/**
	 * Receiver 保存
	 * @param arg_receiver
	 */
	protected void setReceiver(Receiver arg_receiver) {
		// A null receiver is ignored, so the current one stays.
		if (arg_receiver != null)
		{
			receiver = arg_receiver;
		}
	}

	/**
	 * App Market 取得
	 * @return
	 */
	protected String getMarket() {
		if (market == null) return "";
		return market;
	}
	
	/**
	 * App Market 保存
	 * @param arg_market
	 */
	protected void setMarket(String arg_market) {
		market = arg_market;
	}

	/**
	 * IMSI 取得
	 * @return
	 */
	protected String getImsi() {
		if (imsi == null) return "";
		return imsi;
	}
	
	/**
	 * IMSI 保存
	 * @param arg_imsi
	 */
	protected void setImsi(String arg_imsi) {
		imsi = arg_imsi;
	}

	/**
	 * IMEI 取得
	 * @return
	 */
	protected String getImei() {
		if (imei == null) return "";
		return imei;
	}
	
	/**
	 * IMEI 保存
	 * @param arg_imei
	 */
	protected void setImei(String arg_imei) {
		imei = arg_imei;
	}
	

	/**
	 * OS情報の取得.
	 * @return
	 */
	protected String getOsString() {
		// Produces "Android" followed directly by the release, with no separator, then
		// incremental, SDK, brand, device, model, product and fingerprint, each ending in ";". A
		// null field adds only ";", so positions stay fixed. Example: release 4.4 with all others
		// null gives "Android4.4;;;;;;;;".
		StringBuffer buffer = new StringBuffer("Android");

		if (Build.VERSION.RELEASE == null) {
			buffer.append(";");
		} else {
			buffer.append(Build.VERSION.RELEASE).append(";");
		}
		if (Build.VERSION.INCREMENTAL == null) {
			buffer.append(";");
		} else {
			buffer.append(Build.VERSION.INCREMENTAL).append(";");
		}
		if (Build.VERSION.SDK == null) {
			buffer.append(";");
		} else {
			buffer.append(Build.VERSION.SDK).append(";");
		}
		if (Build.BRAND == null) {
			buffer.append(";");
		} else {
			buffer.append(Build.BRAND).append(";");
		}
		if (Build.DEVICE == null) {
			buffer.append(";");
		} else {
			buffer.append(Build.DEVICE).append(";");
		}
		if (Build.MODEL == null) {
			buffer.append(";");
		} else {
			buffer.append(Build.MODEL).append(";");
		}
		if (Build.PRODUCT == null) {
			buffer.append(";");
		} else {
			buffer.append(Build.PRODUCT).append(";");
		}
		if (Build.FINGERPRINT == null) {
			buffer.append(";");
		} else {
			buffer.append(Build.FINGERPRINT).append(";");
		}
		
		return buffer.toString();
	}
	
	/**
	 * App mode 取得
	 * @return
	 */
	protected int getMode() {
		// This is the mode after init has reconciled it with the saved value.
		return mode;
	}

	/**
	 * ネットワークオペレータ識別子 取得.
	 * @return
	 */
	protected String getNetworkOperator() {
		if (networkOperator == null) return "";
		return networkOperator;
	}
	
	/**
	 * ネットワークオペレータ名 取得.
	 * @return
	 */
	protected String getNetworkOperatorName() {
		if (networkOperatorName == null) return "";
		return networkOperatorName;
	}
	protected String getSimOperator() {
		if (simOperator == null) return "";
		return simOperator;

	}
	protected String getSimOperatorName() {
		if (simOperatorName == null) return "";
		return simOperatorName;

	}
	/**
	 * ListType 取得
	 * @return
	 */
	protected int getListType() {
		return listType;
	}
	
	/**
	 * Listtype 保存
	 * @param arg_listType
	 */
	protected void setListType(int arg_listType) {
		listType = arg_listType;
	}

	/**
	 * エンドユーザIDの取得.
	 * @return
	 */
	public String getEndUserId() {
		if (endUserId == null) return "";
		return endUserId;
	}

	/**
	 * エンドユーザIDの設定.
	 * @param arg_endUserId
	 */
	public void setEndUserId(String arg_endUserId) {
		if (arg_endUserId == null && "".equalsIgnoreCase(arg_endUserId)) {
			return;
		}
		endUserId = arg_endUserId;
	}

}
