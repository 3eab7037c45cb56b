/*
 * Keeps a per-user point balance and a capped list of error lines in SharedPreferences, one
 * preference file per user id; SampleActivity uses the id "Default". Instances are cached in a
 * static map by id, and one static Context, replaced by each getInstance(Context, String) call,
 * serves all of them. retrieve and finalizeOnError store a point amount or a TapHistory error;
 * getPoints, usePoints, the error text methods and showErrors read or consume it. MyReceiver
 * builds the same file names and keys, so for equal ids both classes work on the same stored data.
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

public class User implements Receiver {
	/**
	 * コンバージョンのポイントを蓄積するSharedPreferenceのプリファレンス名
	 */
	protected static String PREF_NAME_USER_POINTS = "cyvenor_sds_user_points";
	/**
	 * ポイントを保持したSharedPreferenceの中のキー
	 */
	protected static String PREF_NAME_ITEM_AMOUNT = "amount";
	/**
	 * 自分のプリファレンスを識別するためのユーザIDを設定をプリファレンス名に付加するモード
	 */
	private String preferencesName = "_default";
	/**
	 * Shared by all instances; every preference access goes through it, so a getInstance call must
	 * run first.
	 */
	private static Context context = null;
	/**
	 * Raw map from user id to the one instance returned for that id; entries are never removed.
	 */
	private static HashMap userMap = new HashMap();

	/**
	 * Key whose value holds newline-separated error lines, each made of appId, appName, status and
	 * errorCode joined by tabs.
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
	 * @return 初期化済みUserクラスのインスタンス
	 * @throws UninitializedException 初期化前に呼ばれた場合
	 */
	public final static User getInstance() throws UninitializedException {
		// Falls back to CyvenorFactory.activeActivity only when no context is stored yet. Otherwise
		// it keeps the last one set by any getInstance call.
		if (User.context == null) {
			if (CyvenorFactory.activeActivity == null) {
				throw new UninitializedException("User.getInstance() must be called after CyvenorFactory.initialize()!");
			}
			User.context = CyvenorFactory.activeActivity;
		}

		// With an empty id the file name is just "cyvenor_sds_user_points".
		String userId = "";
		if (! User.userMap.containsKey(userId)) {
			User user = new User(userId);
			User.userMap.put(userId, user);
		}
		User user = (User) User.userMap.get(userId);

		return user;
	}

	/**
	 * ユーザーIDに紐づいたインスタンスを取得します。
	 * 
	 * @param _context コンテキスト
	 * @param userId ユーザーID
	 * @return Userクラスのインスタンス
	 */
	public final static User getInstance(Context _context, String userId) {
		// The given context replaces the shared one for every cached instance, not just the one
		// returned.
		User.context = _context;
		if (! User.userMap.containsKey(userId)) {
			User user = new User(userId);
			User.userMap.put(userId, user);
		}
		User user = (User)User.userMap.get(userId);
		return user;
	}


	/**
	 * コンストラクタ
	 * シングルトンなので直接呼び出し禁止
	 * @param userId ユーザID
	 */
	private User(String userId) {
		this.preferencesName = userId;
	}

	private User() {
	}

	/**
	 * SharedPreferenceの名前を取得する
	 * @return SharedPreferenceの名前
	 */
	private String getSharedPreferencesName() {
		// Example: id "Default", as passed by SampleActivity, gives
		// "cyvenor_sds_user_pointsDefault".
		return (new StringBuffer(PREF_NAME_USER_POINTS)).append(this.preferencesName).toString();
	}

	private void addError(TapHistory tapHistory){
		// Fields are trimmed and null becomes an empty string; app A1, name Game, status 500 and
		// code E9 give those values joined by tabs plus a newline.
		StringBuffer sb = new StringBuffer();

		// 受信したエラーを一行にする
		String appIdStr = tapHistory.getAppId() == null ? "" : tapHistory.getAppId().trim();
		String appNameStr = tapHistory.getAppName() == null ? "" : tapHistory.getAppName().trim();
		String statusStr = String.valueOf(tapHistory.getStatus());
		String errorCodeStr = tapHistory.getErrorCode() == null ? "" : tapHistory.getErrorCode().trim();
		sb.append(appIdStr).append("\t").append(appNameStr).append("\t").append(statusStr).append("\t").append(errorCodeStr).append("\n");
		
		// Read and rewrite share the instance lock so a concurrent addError cannot lose a line
		// between them; the lock is reentrant, so the synchronized block inside loadErrors does
		// not block here.
		synchronized (this) {
			// 保存済みのエラーを後ろに付ける
			List list = loadErrors();
			// Older lines follow the new one, so the stored list is newest first; since loadErrors
			// yields at most 31, at most 32 lines are stored and the oldest fall away on later
			// loads.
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
	 * ポイントを消費します。
	 * 
	 * @param point 消費するポイント数
	 * @return 残高
	 */
	public int usePoints(int point) {
		// Subtracts with no lower bound, so a balance of 50 minus 80 stores and returns -30.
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
	 * アプリインストールのコンバージョンを確認します。
	 */
	public int confirmOfferResultAll() {
		// Holds the instance lock while the report runs; any exception prints its stack trace and
		// yields -1, otherwise 0.
		synchronized (this) {
			// ポイント情報、エラー情報の取得を行う
			try {
				CyvenorFactory.runInstallReport();
			} catch (Exception e) {
				// エラー発生
				e.printStackTrace();
				return -1;
			}
		}
		return 0;
	}

	/**
	 * エラーを画面表示します。
	 */
	public void showErrors(){
		// All messages go into one long, centered toast through the shared context; with no errors
		// the text is empty.
		String errorText = getErrorsText();
		Toast t = Toast.makeText(context, errorText , Toast.LENGTH_LONG ); 
		t.setGravity(Gravity.CENTER, 0, 0); 
		t.show(); 
	}
}
