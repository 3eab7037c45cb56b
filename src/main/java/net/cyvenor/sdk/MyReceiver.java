/*
 * Keeps a per-user point balance and a capped list of error lines in SharedPreferences, one
 * preference file per user id. Instances are cached in a static map by user id, while one static
 * Context, set by whichever getInstance call last supplied one, serves all of them. retrieve and
 * finalizeOnError store a point amount or a TapHistory error; getPoints, usePoints, the error text
 * methods and showErrors read or consume that data. Every preference access goes through the
 * static context, so a getInstance call must come first.
 */
package net.cyvenor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MyReceiver implements Receiver {
	/**
	 * The preference file name is this prefix followed by the user id, as built in
	 * getSharedPreferencesName.
	 */
	protected static String PREF_NAME_USER_POINTS = "cyvenor_sds_user_points";
	protected static String PREF_NAME_ITEM_AMOUNT = "amount";
	/**
	 * The user-id constructor overwrites this default with the id.
	 */
	private String preferencesName = "_default";
	/**
	 * Shared by all instances; each getInstance(Context, String) call replaces it, so every cached
	 * instance then reads and writes through the newest context.
	 */
	private static Context context = null;
	/**
	 * Raw map from user id to the one instance handed out for that id; entries are never removed.
	 */
	private static HashMap userMap = new HashMap();
	/**
	 * Preference key whose value holds newline-separated error lines, each made of appId, appName,
	 * status and errorCode joined by tabs.
	 */
	private static final String PREF_ITEM_NAME_ERROR_CODE_ARRAY = "cyvenor_result_errors";
	/**
	 * loadErrors checks this before incrementing its count, so it returns at most 31 non-blank
	 * lines.
	 */
	private static final int SAVING_ERROR_MAX = 30;

	/**
	 * デフォルト名のインスタンスを取得します。
	 * 
	 * @return 初期化済みMyReceiverクラスのインスタンス
	 * @throws UninitializedException 初期化前に呼ばれた場合
	 */
	public final static MyReceiver getInstance() throws UninitializedException {
		// The context is taken from CyvenorFactory.activeActivity only while none is set. After
		// that, the most recently stored context is reused, including one passed to
		// getInstance(Context, String).
		if (MyReceiver.context == null) {
			if (CyvenorFactory.activeActivity == null) {
				throw new UninitializedException("MyReceiver.getInstance() must be called after CyvenorFactory.initialize()!");
			}
			MyReceiver.context = CyvenorFactory.activeActivity;
		}

		// With an empty id the preference file name is just "cyvenor_sds_user_points".
		String userId = "";
		if (! MyReceiver.userMap.containsKey(userId)) {
			MyReceiver user = new MyReceiver(userId);
			MyReceiver.userMap.put(userId, user);
		}
		MyReceiver user = (MyReceiver) MyReceiver.userMap.get(userId);
		return user;
	}

	/**
	 * ユーザーIDに紐づいたインスタンスを取得します。
	 * 
	 * @param _context コンテキスト
	 * @param userId ユーザーID
	 * @return MyReceiverクラスのインスタンス
	 */
	public final static MyReceiver getInstance(Context _context, String userId) {
		// The given context replaces the shared one for every cached instance, not just the one
		// returned.
		MyReceiver.context = _context;
		if (! MyReceiver.userMap.containsKey(userId)) {
			MyReceiver user = new MyReceiver(userId);
			MyReceiver.userMap.put(userId, user);
		}
		MyReceiver user = (MyReceiver)MyReceiver.userMap.get(userId);
		return user;
	}

	/**
	 * コンストラクタ
	 * シングルトンなので直接呼び出し禁止
	 * @param userId ユーザID
	 */
	private MyReceiver(String userId) {
		this.preferencesName = userId;
	}

	private MyReceiver() {
	}

	/**
	 * SharedPreferenceの名前を取得する
	 * @return SharedPreferenceの名前
	 */
	private String getSharedPreferencesName() {
		// Example: id "Default" gives "cyvenor_sds_user_pointsDefault".
		return (new StringBuffer(PREF_NAME_USER_POINTS)).append(this.preferencesName).toString();
	}

	private void addError(TapHistory th){
		// Fields are trimmed and null becomes an empty string; app A1, name Game, status 500 and
		// code E9 give the four values joined by tabs plus a newline.
		StringBuffer sb = new StringBuffer();

		// 受信したエラーを一行にする
		String appIdStr = th.getAppId() == null ? "" : th.getAppId().trim();
		String appNameStr = th.getAppName() == null ? "" : th.getAppName().trim();
		String statusStr = String.valueOf(th.getStatus());
		String errorCodeStr = th.getErrorCode() == null ? "" : th.getErrorCode().trim();
		sb.append(appIdStr).append("\t").append(appNameStr).append("\t").append(statusStr).append("\t").append(errorCodeStr).append("\n");
		
		// Read and rewrite share the instance lock so a concurrent addError cannot lose a line
		// between them; the lock is reentrant, so the synchronized block inside loadErrors does
		// not block here.
		synchronized (this) {
			// 保存済みのエラーを後ろに付ける
			List list = loadErrors();
			// Older lines follow the new one, so the stored list is newest first; since loadErrors
			// yields at most 31, the stored value holds at most 32 lines and the oldest drop off
			// on later loads.
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				sb.append((String)iterator.next()).append("\n");
			}

			// 保存
			SharedPreferences pref = context.getSharedPreferences(getSharedPreferencesName(), Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString(PREF_ITEM_NAME_ERROR_CODE_ARRAY, sb.toString());
			editor.commit();
		}
	}

	/**
	 * Records the failed history as an error line and always reports success.
	 */
	public boolean finalizeOnError(TapHistory th){
		addError(th);  // 例としてエラー蓄積
		return true;
	}

	public boolean retrieve(int point, TapHistory th){
		// 例としてポイント蓄積
		synchronized (this) {
			int prevPoint = 0;
			SharedPreferences pref = context.getSharedPreferences(getSharedPreferencesName(), Context.MODE_PRIVATE);
			prevPoint = pref.getInt(PREF_NAME_ITEM_AMOUNT, 0);
			int newValue = prevPoint + point;
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(PREF_NAME_ITEM_AMOUNT, newValue);
			editor.commit();
		}

		return true;
	}

	private List loadErrors(){
		synchronized (this) {
			List retList = new ArrayList();

			SharedPreferences pref = context.getSharedPreferences(getSharedPreferencesName(), Context.MODE_PRIVATE);
			String errorStr = pref.getString(PREF_ITEM_NAME_ERROR_CODE_ARRAY, "");
			// An absent value becomes "", whose split gives one empty string that the blank check
			// drops, so the list is empty.
			String[] errorArray = errorStr.split("\n");
			int count = 0;
			for(String error : errorArray) {
				// The check runs before the increment, so the loop breaks only once 31 lines are
				// taken.
				if(count > SAVING_ERROR_MAX) break;
				if (error.trim().length() > 0) {
					count++;
					retList.add(error);
				}
			}
			return retList;
		}
	}

	/**
	 * Turns each stored line into a readable message; a line whose status part does not parse as
	 * an int is skipped.
	 */
	public List getErrorTextLineList(){
		List errorList = loadErrors();
		List retList = new ArrayList();
		for (Iterator iter = errorList.iterator(); iter.hasNext();) {
			StringBuffer sb = new StringBuffer();
			// 一行のエラーをパースする
			String eachLine = (String)iter.next();
			// split drops trailing empty fields, so a line ending in a tab with no error code
			// gives three parts and the code becomes ""; fewer than three parts default the status
			// to 201.
			String[] splitted = eachLine.split("\t");
			String appIdStr = (splitted.length > 0) ? splitted[0] : "";
			String appNameStr = (splitted.length >= 2) ? splitted[1] : "";
			String statusStr = (splitted.length >= 3) ? splitted[2] : "201";
			String errorCodeStr = (splitted.length >= 4) ? splitted[3] : "";
			
			try
			{
				// ステータスコードをintにする
				int statusInt = Integer.parseInt(statusStr);
				sb.append(appIdStr).append(":").append(appNameStr).append(":");
				// Example: parts A1, Game, 202 give "A1:Game: already installed!", while status
				// 500 with code E9 gives "A1:Game: error 500:E9".
				if( 201 == statusInt ){
					sb.append(" installed by another media!");
				} else if( 202 == statusInt ){
					sb.append(" already installed!");
				} else{
					sb.append(" error ").append(statusStr).append(":").append(errorCodeStr);
				}
				retList.add(sb.toString());
			}
			catch(NumberFormatException nfe){
				// パースできない場合は無視
				continue;
			}
		}
		return retList;
	}

	/**
	 * Joins the messages with a newline after each, giving "" when none are stored.
	 */
	public String getErrorsText(){
		List errorList = getErrorTextLineList();
		StringBuffer sb_errorText = new StringBuffer();
		for (Iterator iter = errorList.iterator(); iter.hasNext();) {
			sb_errorText.append((String)iter.next()).append("\n");
		}
		return sb_errorText.toString();
	}

	/**
	 * Returns the stored balance, or 0 when nothing has been stored yet.
	 */
	public int getPoints(){
		synchronized (this) {
			int retValue = 0;
			SharedPreferences pref = context.getSharedPreferences(getSharedPreferencesName(), Context.MODE_PRIVATE);
			retValue = pref.getInt(PREF_NAME_ITEM_AMOUNT, 0);
			return retValue;
		}
	}

	/**
	 * Subtracts with no lower bound, so a balance of 50 minus 80 stores and returns -30.
	 */
	public int usePoints(int point) {
		synchronized (this) {
			int currentPoint = 0;
			int newValue = 0;
			SharedPreferences pref = context.getSharedPreferences(getSharedPreferencesName(),
					Context.MODE_PRIVATE);
			currentPoint = pref.getInt(PREF_NAME_ITEM_AMOUNT, 0);
			newValue = currentPoint - point;
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(PREF_NAME_ITEM_AMOUNT, newValue);
			editor.commit();
			return newValue;
		}
	}

	/**
	 * Holds the instance lock while the report runs; any exception prints its stack trace and
	 * yields -1, otherwise 0.
	 */
	public int confirmOfferResultAll() {
		synchronized (this) {
			// ポイント情報、エラー情報の取得を行う
			try {
				CyvenorFactory.runInstallReport();
			} catch (Exception e) {
				e.printStackTrace();
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Shows all error messages in one long, centered toast through the shared context; with no
	 * errors the text is empty.
	 */
	public void showErrors(){
		String errorText = getErrorsText();
		Toast toast = Toast.makeText(context, errorText , Toast.LENGTH_LONG ); 
		toast.setGravity(Gravity.CENTER, 0, 0); 
		toast.show();
	}
}
