/*
 * Holds the reward settings fetched from the server's rewardinfo endpoint and shared across the
 * process. getInstance creates and loads the single instance under a lock on first use. load posts
 * the common AppRequest parameters and, unless the reply is the device-id error code, parses it as
 * a JSON object and copies each known key into a field. Keys missing from the reply keep their
 * Java defaults (null or 0). The getters and setters just expose those fields.
 */
package net.cyvenor.sdk;

import android.util.Log;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * サーバから取得した報酬アプリ情報
 */
public class DaoReward {

	private String appId;
	private int appNumber;
	private String appsTitle;
	private int displayOrder;
	private String iphoneUrl;
	private String packageName;
	private int point;
	private String rewardCurrency;
	private String rewardNotify;
	private int rewardPoint;
	private int rewardRate;
	private String rewardSkin;
	private String appVersion;
	private String secretKey;
	private String androidUrl;

	/**
	 * Reply that makes load skip parsing. The instance is still published with all fields at their
	 * defaults.
	 */
	private final static String DEVICEID_NOTEXIST_ERRROR = "e010-010";

	private static Object lock = new Object();
	private static DaoReward singleInstance;

	private DaoReward() {
	}

	protected static DaoReward getInstance(AppInformation appInformation) {
		synchronized (lock) {
			// The instance is published only after load returns, so if load throws, singleInstance
			// stays null and the next call retries. The lock is held during the network call, so
			// concurrent first callers wait on the same load.
			if (singleInstance == null) {
				DaoReward instance = new DaoReward();
				instance.load(appInformation);
				singleInstance = instance;
			}
		}
		return singleInstance;
	}

	private void load(AppInformation appInformation) {
		try {
			AppRequest appRequest = new AppRequest(appInformation);
			String postUrl = Const.getUrl("rewardinfo");
			MLog.d("Get reward setting = ", postUrl);
			// A null reply makes the equals below throw NullPointerException, which reaches
			// getInstance's caller unchecked.
			String responseText = appRequest.post(postUrl,
					new ArrayList<NameValuePair>());
			MLog.d("Get reward setting response = ", responseText);

			if (responseText.equals(DEVICEID_NOTEXIST_ERRROR) == false) {

				try {
					// If nextValue yields anything other than a JSONObject, the cast fails. Like
					// any parse error, that becomes an Exception whose message is the raw reply
					// text.
					JSONObject jsonObj = (JSONObject) new JSONTokener(responseText)
							.nextValue();
					try {
						// Each key is read in its own try, so a missing or mistyped key only logs
						// and leaves that one field at its default.
						setAndroidUrl(jsonObj.getString("android_url"));
					} catch (JSONException e) {
						Log.d("RewardSDK", "android_url is not set.");
					}
					// The app id comes from the local AppInformation, not from the reply.
					setAppId(appInformation.getApplicationId());
					try {
						setAppNumber(jsonObj.getInt("app_number"));
					} catch (JSONException e) {
						Log.d("RewardSDK", "app_number is not set.");
					}
					try {
						setAppsTitle(jsonObj.getString("apps_title"));
					} catch (JSONException e) {
						Log.d("RewardSDK", "apps_title is not set.");
					}
					try {
						setAppVersion(jsonObj.getString("app_version"));
					} catch (JSONException e) {
						Log.d("RewardSDK", "app_version is not set.");
					}
					try {
						setDisplayOrder(jsonObj.getInt("display_order"));
					} catch (JSONException e) {
						Log.d("RewardSDK", "display_order is not set.");
					}
					try {
						setIphoneUrl(jsonObj.getString("iphone_url"));
					} catch (JSONException e) {
						Log.d("RewardSDK", "iphone_url is not set.");
					}
					try {
						setPackageName(jsonObj.getString("package_name"));
					} catch (JSONException e) {
						Log.d("RewardSDK", "package_name is not set.");
					}
					try {
						setPoint(jsonObj.getInt("point"));
					} catch (JSONException e) {
						Log.d("RewardSDK", "point is not set.");
					}
					try {
						setRewardCurrency(jsonObj.getString("reward_currency"));
					} catch (JSONException e) {
						Log.d("RewardSDK", "reward_currency is not set.");
					}
					try {
						setRewardNotify(jsonObj.getString("reward_notify"));
					} catch (JSONException e) {
						Log.d("RewardSDK", "reward_notify is not set.");
					}
					try {
						setRewardPoint(jsonObj.getInt("reward_point"));
					} catch (JSONException e) {
						Log.d("RewardSDK", "reward_point is not set.");
					}
					try {
						setRewardRate(jsonObj.getInt("reward_rate"));
					} catch (JSONException e) {
						Log.d("RewardSDK", "reward_rate is not set.");
					}
					try {
						setRewardSkin(jsonObj.getString("reward_skin"));
					} catch (JSONException e) {
						Log.d("RewardSDK", "reward_skin is not set.");
					}

				} catch (Exception e) {
					throw new Exception(responseText);
				}
			}
		} catch (Exception e) {
			// Checked exceptions, including the one built from the reply text, pass through
			// getInstance without being declared.
			throw DaoReward.<RuntimeException>rethrowUnchecked(e);
		}
	}

	public String getAndroidUrl() {
		return androidUrl;
	}

	public String getAppId() {
		return appId;
	}

	public int getAppNumber() {
		return appNumber;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getAppsTitle() {
		return appsTitle;
	}

	public int getDisplayOrder() {
		return displayOrder;
	}

	public String getIphoneUrl() {
		return iphoneUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public int getPoint() {
		return point;
	}

	public String getRewardCurrency() {
		return rewardCurrency;
	}

	public String getRewardNotify() {
		return rewardNotify;
	}

	public int getRewardPoint() {
		return rewardPoint;
	}

	public int getRewardRate() {
		return rewardRate;
	}

	public String getRewardSkin() {
		return rewardSkin;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setAndroidUrl(String androidUrl) {
		this.androidUrl = androidUrl;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppNumber(int appNumber) {
		this.appNumber = appNumber;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setAppsTitle(String appsTitle) {
		this.appsTitle = appsTitle;
	}

	public void setDisplayOrder(int displayOrder) {
		this.displayOrder = displayOrder;
	}

	public void setIphoneUrl(String iphoneUrl) {
		this.iphoneUrl = iphoneUrl;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void setRewardCurrency(String rewardCurrency) {
		this.rewardCurrency = rewardCurrency;
	}

	public void setRewardNotify(String rewardNotify) {
		this.rewardNotify = rewardNotify;
	}

	public void setRewardPoint(int rewardPoint) {
		this.rewardPoint = rewardPoint;
	}

	public void setRewardRate(int rewardRate) {
		this.rewardRate = rewardRate;
	}

	public void setRewardSkin(String rewardSkin) {
		this.rewardSkin = rewardSkin;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	/**
	 * 検査例外を宣言せずにそのまま送出する
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// Same unchecked rethrow as in AppRequest: T becomes RuntimeException at the call site,
		// and the original exception is thrown unchanged.
		throw (T) thrown;
	}
}
