/*
 * Tracks one offer tap through a chain of statuses, from logging the tap through install detection
 * and confirmation to a reward callback, and keeps a shared local record of finished installs.
 * doTap, doNotify and doConfirm post the common parameters from getCommonParam to a Const URL
 * through AppRequest, parse the reply and advance status. doRetrieve instead calls the Receiver
 * from AppInformation. getJSON and setValues save and restore each instance between runs. A static
 * history in SharedPreferences, locked on tThread, blocks duplicate rewards. checkStatus and math
 * push waitTime back after failed tries, and isSendOfferStatus reports when the next try is due.
 */
package net.cyvenor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class TapHistory implements Comparable {
	/**
	 * SharedPreferences key for the install history, stored as comma-terminated
	 * "appId:createTime:campaignId" entries with the newest first.
	 */
	protected static final String	TAP_HISTORY_INSTALLED_SHARED_NAME	= "installed_app_list";
	protected static final String	TAG_THIS			        = "_Notify";
	/**
	 * Server reply codes, compared case-insensitively with the first colon field of the doConfirm
	 * reply or the whole trimmed doNotify reply.
	 */
	public static final String		STATUS_CODE_INSTALLED_IN_THIS_MEDIA	= "e012-01-006";
	public static final String		STATUS_CODE_ERROR_INSTALLED_BY_ANOTHER_APP	= "e012-01-007";

	/**
	 * Normal order is 0, then 11 or 12, then 21 or 22, then 31 or 32, then 101. With sdkFlag 1,
	 * doTap skips from 0 straight to 22.
	 */
	public static final int			STATUS_BEFORE_LOGGING			= 0;
	public static final int			STATUS_BEFORE_INSTALLING		= 11;
	public static final int			STATUS_BEFORE_INSTALLING_RETRY	= 12;
	public static final int			STATUS_BEFORE_CONFIRMATION_ON_DEVICE	= 21;
	public static final int			STATUS_BEFORE_APROVAL_BY_ADVERTISER		= 22;
	public static final int			STATUS_BEFORE_RETRIEVE			= 31;
	public static final int			STATUS_BEFORE_RETRIEVE_WITH_EXCEPTION	= 32;
	/**
	 * Terminal error statuses. No do* method accepts a tap in either of them.
	 */
	public static final int			STATUS_ERROR_INSTALLED_BY_ANOTHER_APP	= 201;
	public static final int			STATUS_ERROR_INSTALLED_DUPLICATED		= 202;
	public static final int			STATUS_ALL_PASSED					= 101;
	/** 進捗状況が更新されない場合に待機する回数 */
	public static final int			NOCHANGE_STATUS_WAIT_COUNT		= 3;
	/** 進捗状況が更新されない場合に待機する時間（分) */
	public static final long		NOCHANGE_STATUS_WAIT_MINITUS	= 2;

	private String					appId							= null;
	private String					appName							= null;
	private String					packageName						= null;
	private long					createTime;
	/**
	 * Used only as the monitor that serialises history reads and writes across all instances;
	 * nothing here starts it.
	 */
	private static Thread			tThread							= new Thread();
	/**
	 * End-user reward, taken from the third field of an OK confirm reply and passed to
	 * Receiver.retrieve.
	 */
	private int						cuAmount						= 0;
	private String					price							= "0";
	private String					cuid							= null;
	private String					scenario						= null;
	/**
	 * Sort key for compareTo, set only through setOrderNumber or restored JSON.
	 */
	private int						oNum							= 0;
	private String					campaignId						= null;
	/**
	 * 1 routes a tap straight to advertiser approval; 0 makes doNotify move to on-device
	 * confirmation.
	 */
	private int						sdkFlag							= -1;
	/**
	 * Time the package was first found installed; 0 means not yet seen. Paid offers wait 15
	 * minutes from this point before notifying.
	 */
	private long					installConfirmationTime			= 0;
	/**
	 * Application id active when the tap was created. isTapOnThisApp compares it with the current
	 * one.
	 */
	private String					sourceAppId						= CyvenorFactory.activeAppInformation.getApplicationId();
	private int						status							= 0;
	/**
	 * Count of consecutive tries that ended in an exception; math turns it into the backoff in
	 * minutes.
	 */
	private int						deCount							= 0;
	/**
	 * Last server reply that did not advance the tap; set to "" after a success and exposed by
	 * getErrorCode.
	 */
	private String					lastResponse					= "";
	private int						rewardDeveloper					= 0;
	/** Status change at last try? */
	private boolean					changeStatus					= true;
	/**
	 * Epoch milliseconds before which isSendOfferStatus returns false; 0 means the tap is due at
	 * once.
	 */
	private long					waitTime;

	/**
	 * Field initializers run before setValues, so price stays "0" because getJSON never saves it.
	 * Every other field comes from the JSON or its default.
	 */
	protected TapHistory(Activity ac, JSONObject outerJson) throws JSONException {
		setValues(outerJson);
	}

	/**
	 * Starts a new tap at STATUS_BEFORE_LOGGING. cuid stays null until getCommonParam fills it.
	 * loadHistory also uses this with an empty scenario.
	 */
	protected TapHistory(final Activity ac, final DaoApp arg0, final String arg2) {
		appId = arg0.getAppId();
		campaignId = arg0.getCampaignId();
		appName = arg0.getAppName();
		packageName = arg0.getPackageName();
		price = arg0.getPrice();
		sdkFlag = arg0.getSdkFlag();
		scenario = arg2;
		status = STATUS_BEFORE_LOGGING;
		createTime = System.currentTimeMillis();
	}

	/**
	 * Same as the constructor above, but with an explicit end-user id.
	 */
	protected TapHistory(final Activity ac, final DaoApp arg0, final String arg1, final String arg2) {
		appId = arg0.getAppId();
		campaignId = arg0.getCampaignId();
		appName = arg0.getAppName();
		packageName = arg0.getPackageName();
		price = arg0.getPrice();
		sdkFlag = arg0.getSdkFlag();
		cuid = arg1;
		scenario = arg2;
		status = STATUS_BEFORE_LOGGING;
		createTime = System.currentTimeMillis();
	}

	/**
	 * Rewrites the whole history with the new entry first, followed by every entry loadHistory
	 * still accepts, so stale and malformed entries drop out on each write. Example: stored
	 * "a1:1000:c1," plus a2/c2 gives "a2:<now>:c2,a1:1000:c1,". The nested lock in loadHistory is
	 * reentrant.
	 */
	private static void addHistory(final String appId, final String campaignId) {
		synchronized (tThread) {
			List<TapHistory> hlst = loadHistory();
			StringBuffer buf = new StringBuffer();
			buf.append(appId).append(":").append(System.currentTimeMillis()).append(":").append(campaignId).append(",");
			for (TapHistory hist : hlst) {
				buf.append(hist.getAppId()).append(":").append(hist.createTime).append(":").append(hist.getCampaignId()).append(",");
			}
			SharedPreferences pref = CyvenorFactory.activeActivity.getSharedPreferences("CYVENOR_SDK_PREFERENCE",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			edit.putString(TAP_HISTORY_INSTALLED_SHARED_NAME, buf.toString());
			edit.commit();
		}
	}

	/**
	 * Writes one debug line with the tap's identity, reward, scenario and status, followed by the
	 * caller's message.
	 */
	private void doLogSelf(final String method, final String message) {
		StringBuffer b = new StringBuffer("TapHistory.").append(method);
		StringBuffer sb = new StringBuffer("app=[").append(appId).append(":").append(appName);
		sb.append("],campaign=[").append(campaignId).append("],cuid=[").append(cuid).append("],rewardUser=[").append(cuAmount);
		sb.append("],scenario=[").append(scenario).append("] status=[").append(status).append("] package=[").append(packageName).append("] ")
				.append(message);
		MLog.d(TAG_THIS, b.toString(), sb.toString());
	}

	private List getCommonParam() {
		List lvp = new ArrayList();

		// Fills a missing user id or scenario from CyvenorFactory and keeps it on this instance, so
		// getJSON saves it from then on.
		if (cuid == null || "".equalsIgnoreCase(cuid)) {
			if (CyvenorFactory.getEndUserId() != null && CyvenorFactory.getEndUserId().length() > 0) {
				cuid = CyvenorFactory.getEndUserId();
			}
		}
		if (scenario == null || "".equalsIgnoreCase(scenario)) {
			if (CyvenorFactory.getScenario() != null && CyvenorFactory.getScenario().length() > 0) {
				scenario = CyvenorFactory.getScenario();
			}
		}

		// Null fields are sent as they are. sendLog appends four more pairs to this same list.
		lvp.add(new BasicNameValuePair("cuid", cuid));
		lvp.add(new BasicNameValuePair("scn", scenario));
		lvp.add(new BasicNameValuePair("aid", appId));
		lvp.add(new BasicNameValuePair("campaign", campaignId));
		lvp.add(new BasicNameValuePair("packageName", packageName));
		return lvp;
	}

	/**
	 * Returns false in test mode or for an empty id, so duplicate checks never fire there.
	 * Otherwise it does a case-insensitive match against history entries no older than a week.
	 */
	private static boolean isInstalled(final String appId) {
		if (appId == null || appId.length() == 0 || Const.isInTestMode()) {
			return false;
		}
		synchronized (tThread) {
			List<TapHistory> o = loadHistory();
			for (TapHistory th : o) {
				if (appId.equalsIgnoreCase(th.getAppId())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * アプリ情報が取れない可能性がある場合は、ここでエラーチェック
	 * 
	 * @return アプリ情報が取れなくても処理を止めない場合は true
	 */
	private boolean isTapOnThisApp() {
		String thisApp = (sourceAppId == null) ? "" : sourceAppId;
		String application = (CyvenorFactory.activeAppInformation.getApplicationId() == null) ? "" : CyvenorFactory.activeAppInformation
				.getApplicationId();
		// アプリ情報がとれなくても続行する
		if ("".equalsIgnoreCase(thisApp)) {
			doLogSelf("isTapOnThisApp", new StringBuffer("OK Source app=[").append(thisApp).append("] This app=[").append(application).append("]")
					.toString());
			return true;
		}

		// Comparison is case-insensitive. An empty stored id was already accepted above.
		if (thisApp.equalsIgnoreCase(application)) {
			doLogSelf("isTapOnThisApp", new StringBuffer("OK Source app=[").append(thisApp).append("] This app=[").append(application).append("]")
					.toString());
			return true;
		}
		doLogSelf("isTapOnThisApp", new StringBuffer("NG Source app=[").append(thisApp).append("] This app=[").append(application).append("]").toString());
		return false;
	}

	private static List loadHistory() {
		synchronized (tThread) {
			List<TapHistory> o = new ArrayList<TapHistory>();
			SharedPreferences pref = CyvenorFactory.activeActivity.getSharedPreferences("CYVENOR_SDK_PREFERENCE",
					Context.MODE_PRIVATE);
			// An empty preference splits to one empty element, which the length check below skips.
			String[] appIdTimes = pref.getString(TAP_HISTORY_INSTALLED_SHARED_NAME, "").split(",");
			for (String idTime : appIdTimes) {
				String[] ss = idTime.split(":");
				if (ss.length >= 2) {
					try {
						String tappId = ss[0];
						String scopyId = "";
						String tTime = ss[1];
						if (ss.length > 2) {
							scopyId = ss[2];
						}
						long htime = Long.parseLong(tTime);
						// 一応１週間以上前のは無視する
						if (System.currentTimeMillis() - htime > (24 * 3600 * 7) * 1000) {
							continue;
						}
						DaoApp h = new DaoApp();
						h.setAppId(tappId);
						h.setCampaignId(scopyId);
						// Only appId, campaignId and createTime matter for these history entries.
						// The constructor sets the rest to defaults.
						TapHistory th = new TapHistory(CyvenorFactory.activeActivity, h, "");
						th.createTime = htime;
						o.add(th);
					} catch (NumberFormatException e) {
						// 必要な情報が読み込めなかったものは無視する
					}
				}
			}
			return o;
		}
	}

	/**
	 * Returns 2 to the power cn, with cn capped at 6, and 2 for cn of 1 or less. Example: cn 3
	 * doubles twice, 2 to 4 to 8; cn 9 is capped and gives 64.
	 */
	private long math(int cn) {
		if (cn > 6) {
			cn = 6;
		}
		long nokori = 2;
		for (int n = 0; n < cn - 1; n++) {
			nokori = nokori * 2;
		}
		return nokori;
	}

	/**
	 * Must be called after each try. If no exception occurred, the counter resets. Otherwise the
	 * counter grows and waitTime moves math(deCount) minutes ahead; for example, a third failure
	 * in a row waits 8 minutes. Resetting the flag means the next call counts only a new failure.
	 */
	public void checkStatus() {
		MLog.d(TAG_THIS, "Retry count: " + appName + ":" + deCount);
		if (this.changeStatus) {
			this.deCount = 0;
		} else {
			this.deCount++;
			this.waitTime = System.currentTimeMillis() + (1000 * 60) * math(this.deCount);
			MLog.d(TAG_THIS, "Extended time: " + math(this.deCount) + " minutes");
			this.changeStatus = true;
		}
	}

	/**
	 * The raw Comparable interface passes Object, so this casts and fails with ClassCastException
	 * for any other type.
	 */
	@Override
	public int compareTo(Object arg0) {
		return compareTo((TapHistory) arg0);
	}

	public int compareTo(TapHistory arg0) {
		// Ascending by order number.
		return this.getOrderNumber() - arg0.getOrderNumber();
	}

	/**
	 * インストール直後かどうかを確認
	 */
	protected boolean doConfirm(AppInformation arg0) {
		// Outside test mode, a tap created under another application id is ended for good as 201.
		if (!Const.isInTestMode() && !isTapOnThisApp()) {
			this.status = STATUS_ERROR_INSTALLED_BY_ANOTHER_APP;
			doLogSelf("doConfirm", "Return false with installed by another media app.");
			return false;
		}
		// Accepts only 21 or 22 and leaves status untouched otherwise, so the caller simply tries
		// again.
		if (STATUS_BEFORE_CONFIRMATION_ON_DEVICE != status && STATUS_BEFORE_APROVAL_BY_ADVERTISER != status) {
			// リトライではないステータスでこの処理が呼ばれるのはおかしい。
			// 一応リトライ後であればこのケースにならないが、リトライするものと思い待機する
			doLogSelf("doConfirm", "Return false with invalid process call. retry later.");
			return false;
		}
		// 実際に呼ぶものが何もないのでここで成功したことにしてステータスを更新する
		if (null == arg0.getReceiver()) {
			status = STATUS_BEFORE_RETRIEVE;
			doLogSelf("doConfirm", "Return true. Receiver is not work because null.");
			return true;
		}
		// Returns true with the terminal status 202, so the caller treats the step as settled, not
		// as a retry.
		if (!Const.isInTestMode() && isInstalled(this.getAppId())) {
			doLogSelf("doConfirm", "Return false with already installed.");
			status = STATUS_ERROR_INSTALLED_DUPLICATED;
			return true;
		}

		AppRequest ar = new AppRequest(arg0);
		List lvp = getCommonParam();
		try {
			String url = Const.getUrl("result");
			doLogSelf("doConfirm", new StringBuffer("url=[").append(url).append("]").toString());
			String myResult = ar.post(url, lvp);
			doLogSelf("doConfirm", new StringBuffer("response=[").append(myResult).append("]").toString());
			if (null == myResult) {
				lastResponse = "";
			} else {

				// Expects "code:developerReward:userReward"; fewer than three fields leaves status
				// unchanged and returns false. Example: "OK:10:50" sets rewardDeveloper 10,
				// cuAmount 50 and status 31.
				String[] vcS = myResult.trim().split(":");
				if (vcS.length > 2) {
					String vc = vcS[0];
					String developerReward = vcS[1];
					String voucher = vcS[2];
					if (null != vc) {
						// インストールしたことは確定
						if (("OK".equalsIgnoreCase(vc))||Const.isInTestMode()) {
							rewardDeveloper = Integer.parseInt(developerReward);
							cuAmount = Integer.parseInt(voucher);
							status = STATUS_BEFORE_RETRIEVE;
							lastResponse = "";
							return true;
						}
						// FN advances without touching the reward fields.
						if (null != vc && "FN".equalsIgnoreCase(vc)) {
							status = STATUS_BEFORE_RETRIEVE;
							lastResponse = "";
							return true;
						}
						// Both codes set a terminal status but still return false. Any other code
						// leaves status as it was. The reply is kept either way.
						if (STATUS_CODE_INSTALLED_IN_THIS_MEDIA.equalsIgnoreCase(vc)) {
							status = STATUS_ERROR_INSTALLED_DUPLICATED;
						} else if (STATUS_CODE_ERROR_INSTALLED_BY_ANOTHER_APP.equalsIgnoreCase(vc)) {
							status = STATUS_ERROR_INSTALLED_BY_ANOTHER_APP;
						}
						lastResponse = myResult.trim();
					}
				}
				MLog.d(TAG_THIS, "(ＳＥＱ　): " + changeStatus);
			}
		} catch (ConnectionPoolTimeoutException e) {
			throw sneakyThrow(e);
		} catch (ConnectTimeoutException e) {
			throw sneakyThrow(e);
		} catch (Exception e) {
			changeStatus = false;
			doLogSelf("doConfirm", new StringBuffer("Exception=[").append(e.getMessage()).append("]").toString());
		}
		return false;
	}

	/**
	 * インストールに対してのAPI通知が済んでいるかどうかを確認
	 */
	protected boolean doNotify(AppInformation arg0) {
		// Unlike doConfirm, this check also applies in test mode and does not change status.
		if (!isTapOnThisApp()) {
			return false;
		}
		// Returns true outside 11 or 12, leaving status unchanged.
		if (STATUS_BEFORE_INSTALLING != status && STATUS_BEFORE_INSTALLING_RETRY != status) {
			// リトライではないステータスでこの処理が呼ばれるのはおかしい。
			// 一応リトライ後であればこのケースにならないが、リトライするものと思い待機する
			doLogSelf("doNotify", "Return false with invalid process call. retry later.");
			return true;
		}

		PackageManager pm = arg0.getActivity().getPackageManager();
		try {
			// 実行時に特定のパッケージがインストールされているかを確認する場合よくあるやりかた
			pm.getApplicationInfo(packageName, 0);
			if (installConfirmationTime == 0) {
				installConfirmationTime = System.currentTimeMillis();
			}
		} catch (PackageManager.NameNotFoundException e) {
			doLogSelf("doNotify", "Return false with this package is not installed.");
			return false;
		}

		// Removes "円" and "$" before checking for an empty value. The words and zeros are compared
		// with the raw trimmed price. Example: "100円" becomes "100", counts as paid and waits; "円"
		// becomes "" and counts as free.
		String price = (this.price == null) ? "0" : this.price;
		price = price.trim();
		price = price.replace("円", "");
		price = price.replace("$", "");
		boolean isFree = false;
		if (price == null || "".equalsIgnoreCase(price) || "free".equalsIgnoreCase(this.price.trim()) || "無料".equalsIgnoreCase(this.price.trim())
				|| "0".equalsIgnoreCase(this.price.trim()) || "０".equalsIgnoreCase(this.price.trim())) {
			isFree = true;
		}
		if (!isFree) {
			// 1000*60*15 = 900,000 ms after the install was first seen.
			if (System.currentTimeMillis() - installConfirmationTime < 1000 * 60 * 15) {
				doLogSelf("doNotify", "Not free and wait 15min.");
				return false;
			}
		}

		AppRequest ar = new AppRequest(arg0);
		List lvp = getCommonParam();
		try {
			String myResult = ar.post(Const.getUrl("watch"), lvp);
			doLogSelf("doNotify", new StringBuffer("response=[").append(myResult).append("]").toString());
			if (null == myResult) {
				status = STATUS_BEFORE_INSTALLING_RETRY;
				lastResponse = "";
			} else {
				if ("OK".equalsIgnoreCase(myResult.trim())) {
					// Restarts the week counted by isTimeout from the moment the server accepts
					// the install.
					createTime = System.currentTimeMillis();
					if (sdkFlag == 0) {
						status = STATUS_BEFORE_CONFIRMATION_ON_DEVICE;
					} else {
						status = STATUS_BEFORE_APROVAL_BY_ADVERTISER;
					}
					lastResponse = "";
					return true;
				}
				// This code counts as success unless, outside test mode, the local history already
				// holds the app id.
				if (STATUS_CODE_INSTALLED_IN_THIS_MEDIA.equalsIgnoreCase(myResult.trim())) {
					// とりあえず成功扱いにする。
					createTime = System.currentTimeMillis();
					if (Const.isInTestMode()) {
						if (sdkFlag == 0) {
							status = STATUS_BEFORE_CONFIRMATION_ON_DEVICE;
						} else {
							status = STATUS_BEFORE_APROVAL_BY_ADVERTISER;
						}
					} else {
						if (isInstalled(this.getAppId())) {
							status = STATUS_ERROR_INSTALLED_DUPLICATED;
						} else {
							if (sdkFlag == 0) {
								status = STATUS_BEFORE_CONFIRMATION_ON_DEVICE;
							} else {
								status = STATUS_BEFORE_APROVAL_BY_ADVERTISER;
							}
						}
					}
					lastResponse = "";
					return true;
				} else if (STATUS_CODE_ERROR_INSTALLED_BY_ANOTHER_APP.equalsIgnoreCase(myResult.trim())) {
					if (Const.isInTestMode()) {
						if (sdkFlag == 0) {
							status = STATUS_BEFORE_CONFIRMATION_ON_DEVICE;
						} else {
							status = STATUS_BEFORE_APROVAL_BY_ADVERTISER;
						}
					} else {
						status = STATUS_ERROR_INSTALLED_BY_ANOTHER_APP;
					}
					lastResponse = myResult.trim();
				} else {
					// A null reply or any unrecognised reply leaves the tap at 12 so doNotify runs
					// again.
					status = STATUS_BEFORE_INSTALLING_RETRY;
					lastResponse = myResult.trim();
				}
			}
		} catch (ConnectionPoolTimeoutException e) {
			throw sneakyThrow(e);
		} catch (ConnectTimeoutException e) {
			throw sneakyThrow(e);
		} catch (Exception e) {
			// Sets status to retry even if the exception came after a successful post.
			changeStatus = false;
			status = STATUS_BEFORE_INSTALLING_RETRY;
			doLogSelf("doNotify", new StringBuffer("Exception=[").append(e.getMessage()).append("]").toString());
		}
		return false;
	}

	/**
	 * 報酬コールバックが済んでいるかどうかを確認
	 */
	protected boolean doRetrieve(AppInformation arg0) {
		if (!Const.isInTestMode() && !isTapOnThisApp()) {
			this.status = STATUS_ERROR_INSTALLED_BY_ANOTHER_APP;
			doLogSelf("doRetrieve", "Return false with installed by another media app.");
			return false;
		}
		// Accepts only 31 or 32 and leaves status unchanged otherwise.
		if ((STATUS_BEFORE_RETRIEVE != status) && (STATUS_BEFORE_RETRIEVE_WITH_EXCEPTION != status)) {
			// リトライではないステータスでこの処理が呼ばれるのはおかしい。
			// 一応リトライ後であればこのケースにならないが、リトライするものと思い待機する
			doLogSelf("doRetrieve", "Return false with invalid process call. retry later.");
			return false;
		}

		// 実際に呼ぶものが何もないのでここで成功したことにしてステータスを更新する
		if (null == arg0.getReceiver()) {
			status = STATUS_ALL_PASSED;
			if (!Const.isInTestMode()) {
				addHistory(this.getAppId(), this.getCampaignId());
				doLogSelf("doRetrieve", "Install history added to local.");
			}
			doLogSelf("doRetrieve", "Return true. Receiver is not work because null.");
			return true;
		}

		// ここまできて、すでにインストール済みの場合があるので、ここでインストール済みチェック
		if (!Const.isInTestMode() && isInstalled(this.getAppId())) {
			status = STATUS_ERROR_INSTALLED_DUPLICATED;
			doLogSelf("doRetrieve", "Return false with already installed.");
			return false;
		}

		// ここでメディアアプリに報酬付与のコールバック
		try {
			// The receiver grants cuAmount. A false return leaves status at 31 or 32 so the
			// callback is repeated later.
			boolean allPassed = arg0.getReceiver().retrieve(cuAmount, this);
			if (allPassed) {
				status = STATUS_ALL_PASSED;
				if (!Const.isInTestMode()) {
					addHistory(getAppId(), getCampaignId());
					doLogSelf("doRetrieve", "Add install history.");
				}
				doLogSelf("doRetrieve", "All process passed. callback is success.");
				return true;
			} else {
				doLogSelf("doRetrieve", "Fail to callback.");
			}
		} catch (Exception e) {
			changeStatus = false;
			// Moves to 32, which this method still accepts on the next try.
			status = STATUS_BEFORE_RETRIEVE_WITH_EXCEPTION;
			doLogSelf("doRetrieve", new StringBuffer("Exception=[").append(e.getMessage()).append("]").toString());
		}
		return false;
	}

	/**
	 * クリックしたかどうかのログを取る。
	 */
	protected boolean doTap(AppInformation ai) {
		if (!isTapOnThisApp()) {
			return false;
		}
		// Any status past logging returns true without posting, so repeated calls do not log the
		// tap twice.
		if (STATUS_BEFORE_LOGGING != status) {
			return true;
		}

		String url = Const.getUrl("tap");
		AppRequest ar = new AppRequest(ai);
		List lvp = getCommonParam();
		try {
			String myResult = ar.post(url, lvp);
			doLogSelf("doTap", new StringBuffer("response=[").append(myResult).append("]").toString());
			if (null != myResult) {
				// sdkFlag 1 skips install detection and goes straight to approval. Other values
				// wait for the install.
				if ("OK".equalsIgnoreCase(myResult.trim())) {
					if (sdkFlag == 1) {
						status = STATUS_BEFORE_APROVAL_BY_ADVERTISER;
					} else {
						status = STATUS_BEFORE_INSTALLING;
					}
					lastResponse = "";
					return true;
				} else {
					lastResponse = myResult.trim();
				}
			}
		} catch (ConnectionPoolTimeoutException e) {
			throw sneakyThrow(e);
		} catch (ConnectTimeoutException e) {
			throw sneakyThrow(e);
		} catch (Exception e) {
			changeStatus = false;
			doLogSelf("doTap", new StringBuffer("Exception=[").append(e.getMessage()).append("]").toString());
			throw sneakyThrow(e);
		}
		return false;
	}

	/**
	 * Returns true when no receiver exists or when the receiver's finalizeOnError returns true.
	 * Each outcome is reported to the server through sendLog.
	 */
	protected boolean finalizeOnError(AppInformation arg0) {
		if (!isTapOnThisApp()) {
			return false;
		}
		boolean yet = false;
		try {
			Receiver receiver = arg0.getReceiver();
			if (null == receiver) {
				yet = true;
				this.sendLog(arg0, "finalizeOnError", "End with error, Receiver is not found.");
			} else {
				yet = receiver.finalizeOnError(this);
				if (yet) {
					this.sendLog(arg0, "finalizeOnError", "End with error, Receiver.finalizeOnError is success.");
				} else {
					this.sendLog(arg0, "finalizeOnError", "End with error, Receiver.finalizeOnError is failure. retry lator.");
				}
			}
		} catch (Exception e) {
			this.sendLog(arg0, "finalizeOnError", "End with error, Receiver.finalizeOnError throw exception. retry lator. " + e.getMessage());
			yet = false;
		}
		return yet;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppName() {
		return appName;
	}

	public String getCampaignId() {
		return campaignId;
	}

	protected long getCreateTime() {
		return this.createTime;
	}

	/**
	 * Returns "" after a success or when no failing reply has been kept.
	 */
	public String getErrorCode() {
		return this.lastResponse;
	}

	/**
	 * Keys match those read by setValues. price is not written.
	 */
	protected JSONObject getJSON() throws JSONException {
		JSONObject outerJson = new JSONObject();
		outerJson.put("appId", this.appId);
		outerJson.put("campaign", this.campaignId);
		outerJson.put("appName", this.appName);
		outerJson.put("packageName", this.packageName);
		outerJson.put("endUserId", this.cuid);
		outerJson.put("scenario", this.scenario);
		outerJson.put("createTime", this.createTime);
		outerJson.put("waitTime", this.waitTime);
		outerJson.put("rewardEndUser", this.cuAmount);
		outerJson.put("orderNumber", this.oNum);
		outerJson.put("sdkFlag", this.sdkFlag);
		outerJson.put("installConfirmationTime", this.installConfirmationTime);
		outerJson.put("sourceAppId", this.sourceAppId);
		outerJson.put("tapStatus", this.status);
		outerJson.put("noChangeStatusCount", this.deCount);
		outerJson.put("lastResponse", this.lastResponse);
		outerJson.put("rewardDeveloper", this.rewardDeveloper);
		return outerJson;
	}

	protected int getOrderNumber() {
		return oNum;
	}

	public String getPackageName() {
		return this.packageName;
	}

	protected String getPrice() {
		return price;
	}

	public int getRewardForMedia() {
		return rewardDeveloper;
	}

	public int getRewardForUser() {
		return cuAmount;
	}

	public String getScenario() {
		return scenario;
	}

	protected int getSdkFlag() {
		return this.sdkFlag;
	}

	protected String getSourceAppId() {
		return sourceAppId;
	}

	/**
	 * 
	 * @return プロセスのステータスを返す。nullが返ることはない。
	 */
	public int getStatus() {
		return this.status;
	}

	protected long getWaitTime() {
		return this.waitTime;
	}
	/**
	 * True once waitTime has passed; a waitTime of 0 is always due.
	 */
	public boolean isSendOfferStatus() {
		MLog.d(TAG_THIS, "Time   : " + this.appName + ":" + (this.waitTime <= System.currentTimeMillis()));
		MLog.d(TAG_THIS, "Time   : " + this.appName + ":" + this.status + ":" + this.waitTime + " : " + System.currentTimeMillis());
		return (this.waitTime <= System.currentTimeMillis());
	}

	protected boolean isTimeout() {
		// 1000*60*60*24*7 = 604,800,000 ms, still within int range, measured from createTime.
		return System.currentTimeMillis() - this.getCreateTime() > 1000 * 60 * 60 * 24 * 7;
	}

	/**
	 * Only status is reset, so doTap posts again; rewards, times and counters keep their values.
	 */
	protected void resetStatus() {
		this.status = STATUS_BEFORE_LOGGING;
	}

	/**
	 * Logs locally, then posts status, last response, tag and message to the "errorfinal" URL. All
	 * exceptions are swallowed so reporting never fails finalizeOnError.
	 */
	protected void sendLog(AppInformation ai, String tag, String message) {
		doLogSelf(tag, new StringBuffer("last_status=[").append(status).append("] last_response=[").append(lastResponse).append("] tag=[").append(tag)
				.append("] message=[").append(message).append("]").toString());
		try {
			String url = Const.getUrl("errorfinal");
			List lvp = getCommonParam();
			lvp.add(new BasicNameValuePair("last_status", String.valueOf(status)));
			lvp.add(new BasicNameValuePair("last_response", String.valueOf(lastResponse)));
			lvp.add(new BasicNameValuePair("tag", String.valueOf(tag)));
			lvp.add(new BasicNameValuePair("message", String.valueOf(message)));
			AppRequest ar = new AppRequest(ai);
			ar.post(url, lvp);
		} catch (RuntimeException e) {
		} catch (Exception e) {
		}
	}

	protected void setAppId(String appId) {
		this.appId = appId;
	}

	protected void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}

	protected void setOrderNumber(final int oNum) {
		this.oNum = oNum;
	}

	protected void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	protected void setPrice(String price) {
		this.price = price;
	}

	protected void setScenario(String scenario) {
		this.scenario = scenario;
	}

	protected void setSdkFlag(final int sdkFlag) {
		this.sdkFlag = sdkFlag;
	}

	protected void setSourceAppId(String sourceAppId) {
		this.sourceAppId = sourceAppId;
	}

	/**
	 * appId, packageName, scenario and createTime are required and throw JSONException when
	 * missing. The other keys fall back to defaults.
	 */
	protected void setValues(JSONObject outerJson) throws JSONException {
		appId = outerJson.getString("appId");
		try {
			campaignId = outerJson.getString("campaign");
		} catch (Exception e) {
			campaignId = "";
		}
		packageName = outerJson.getString("packageName");
		scenario = outerJson.getString("scenario");
		createTime = outerJson.getLong("createTime");
		try {
			this.deCount = outerJson.getInt("noChangeStatusCount");
		} catch (Exception e) {
			this.deCount = 0;
		}
		try {
			this.waitTime = outerJson.getLong("waitTime");
		} catch (Exception e) {
			this.waitTime = 0;
		}
		try {
			appName = outerJson.getString("appName");
		} catch (Exception e) {
			appName = "";
		}
		// When absent, cuid stays as it was, and getCommonParam later fills it from CyvenorFactory.
		try {
			cuid = outerJson.getString("endUserId");
		} catch (Exception e) {
		}
		try {
			// Falls back to the key "currencyAmount", which then becomes required.
			cuAmount = outerJson.getInt("rewardEndUser");
		} catch (Exception e) {
			cuAmount = outerJson.getInt("currencyAmount");
		}
		try {
			oNum = outerJson.getInt("orderNumber");
		} catch (Exception e) {
			oNum = 0;
		}
		try {
			sdkFlag = outerJson.getInt("sdkFlag");
		} catch (Exception e) {
			sdkFlag = 0;
		}
		try {
			this.installConfirmationTime = outerJson.getLong("installConfirmationTime");
		} catch (Exception e) {
			this.installConfirmationTime = 0;
		}
		try {
			// A missing id becomes "", which isTapOnThisApp accepts.
			sourceAppId = outerJson.getString("sourceAppId");
		} catch (Exception e) {
			sourceAppId = "";
		}
		try {
			this.status = outerJson.getInt("tapStatus");
		} catch (Exception e) {
			this.status = 0;
		}
		try {
			this.lastResponse = outerJson.getString("lastResponse");
		} catch (Exception e) {
			this.lastResponse = "";
		}
		try {
			rewardDeveloper = outerJson.getInt("rewardDeveloper");
		} catch (Exception e) {
			this.rewardDeveloper = 0;
		}
	}

	/** Rethrows a checked exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Type erasure makes this cast unchecked, so the checked exception passes through as-is.
		// At call sites T is inferred as RuntimeException, and "throw sneakyThrow(e)" there only
		// tells the compiler the path ends.
		throw (T) thrown;
	}

}
