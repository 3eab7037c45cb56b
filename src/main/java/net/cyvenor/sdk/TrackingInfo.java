/*
 * Represents one tracking event that can be written to and read back from a one-line text form and
 * that sends itself to the server when run. A type code picks the request posted, install, session
 * start, session close, or view for every other code, and the parameter map supplies its fields.
 * run checks connectivity first and re-posts itself through a Handler, retrying in about five
 * minutes while offline and with a doubling delay after a failed send. The Handler binds to the
 * looper of the thread that creates the object, so that thread needs a Looper.
 */
package net.cyvenor.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.message.BasicNameValuePair;

public class TrackingInfo implements Runnable {
	public static final int MODE_TEST = 0;
	public static final int MODE_PRODUCTION = 0;
	/**
	 * Values sent as sts: 0 marks a session start, 1 its end.
	 */
	protected static final String SESSION_STATUS_START = "0";
	protected static final String SESSION_STATUS_END = "1";
	protected static final int TYPE_VIEW = 1;
	protected static final int TYPE_INSTALL = 41;
	protected static final int TYPE_SESSION_SEND = 51;
	protected static final int TYPE_SESSION_CLOSE = 91;
	/**
	 * Base interval, which getSleepTime shifts by less than a tenth either way.
	 */
	private static final long SLEEP_MILISEC = 1000 * 60; // 60秒
	/**
	 * A multiplier, not minutes: the offline delay is five times getSleepTime, roughly 270 to 330
	 * seconds.
	 */
	private static final long SLEEP_NOT_CONNECTED = 5; // 接続環境がない場合は 5 分'ｓ'リトライ

	private Map paramMap = new HashMap();
	private AppInformation appInformation = null;
	private int type;
	/**
	 * Delay for the next retry after a failed send; it is doubled before each use, so the first
	 * retry waits 60 seconds.
	 */
	private int termMiliSec = 1000 * 30; // 潜伏期間ミリ秒スタート 30秒

	/**
	 * Created at construction, so posted retries run on the constructing thread's looper.
	 */
	private Handler handler = new Handler();

	protected TrackingInfo(AppInformation appInformation) {
		this.appInformation = appInformation;
	}

	private long getSleepTime() {
		Random rnd = new Random();
		// nextLong() % 6000 lies between -5999 and 5999, so the result is 54001 to 65999
		// milliseconds.
		return SLEEP_MILISEC + (rnd.nextLong() % (SLEEP_MILISEC/10) );
	}

	public void run() {
		// The activity from appInformation is used only to reach the connectivity service.
		ConnectivityManager cm = (ConnectivityManager) this.appInformation.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// The offline path leaves termMiliSec untouched, so the failure backoff resumes where it
		// was.
		if (ni == null) {
			handler.postDelayed(this, SLEEP_NOT_CONNECTED * getSleepTime()); // 接続環境ない場合は５分'ｓ'リトライ
			return;
		} else if (!ni.isConnected()) {
			handler.postDelayed(this, SLEEP_NOT_CONNECTED * getSleepTime()); // 接続環境ない場合は５分'ｓ'リトライ
			return;
		}

		try {
			Log.d("CyvenorSDK", "Start tracking thread!");
			sendReport();
		} catch (Exception e) {
			Log.d("CyvenorSDK", String.valueOf(e.getMessage()));
			// Posted delays run 60000, 120000 up to 122880000 ms; the next doubling, 245760000,
			// passes the two-day limit of 172800000 and retrying stops. termMiliSec is never reset
			// on success.
			termMiliSec = termMiliSec * 2; // アクセス失敗時は徐々に遅延させる
			if (termMiliSec < 1000 * 60 * 60 * 24 * 2) { // 最長で最大２日'ｓ'起動する
				handler.postDelayed(this, termMiliSec);
			}
		}
	}

	/**
	 * Values must be Strings, since toLineString and the send methods cast map values to String.
	 */
	protected void addParam(String key, String value) {
		paramMap.put(key, value);
	}

	protected void setType(int type) {
		this.type = type;
	}

	/**
	 * Yields the type, a tab, then URL-encoded key=value pairs each followed by &; type 1 with
	 * cuid "a b" gives 1, tab, "cuid=a+b&". Encoding escapes = and &, so lineToMember can split on
	 * them; pair order follows the map.
	 */
	protected String toLineString() {
		StringBuffer sb = new StringBuffer();
		sb.append(this.type).append("\t");
		for (Iterator iterator = this.paramMap.keySet().iterator(); iterator.hasNext();) {
			String key = (String) iterator.next();
			String value = (String) this.paramMap.get(key);
			sb.append(URLEncoder.encode(key)).append("=").append(URLEncoder.encode(value)).append("&");
		}
		return sb.toString();
	}

	/**
	 * Parses the toLineString form back into type and params, adding to any params already held;
	 * Integer.parseInt throws NumberFormatException for a non-numeric type.
	 */
	protected boolean lineToMember(String _line) {
		boolean isTracking = false;
		if (_line != null && _line.length() != 0) {
			// A line with no pairs, such as 41 followed by a tab, trims to "41" and gives one
			// field, so the method returns false.
			String[] data = _line.trim().split("\t");
			if (data != null && data.length >= 2) {
				this.type = Integer.parseInt(data[0]);

				String trackingParams = data[1];

				String[] params = trackingParams.split("&");
				for (int i = 0; i < params.length; i++) {
					String keyValue = params[i];

					if (keyValue != null && keyValue.length() != 0) {
						String[] array = keyValue.split("=");
						// A pair with an empty value, like "k=", splits to one element and is
						// skipped.
						if (array != null && array.length > 1) {
							String key = URLDecoder.decode(array[0]);
							String value = URLDecoder.decode(array[1]);
							paramMap.put(key, value);
						}
					}
				}
				isTracking = true;
			}
		}
		return isTracking; // 正常な値が取れたときだけ true
	}

	/**
	 * Type 0, TYPE_VIEW and any unlisted code all reach the view request; an IOException
	 * propagates to run, which schedules a retry.
	 */
	protected void sendReport() throws java.io.IOException {
		switch (this.type) {
            case TYPE_INSTALL: // Install送信
                Log.d("CyvenorSDK", "Install send tracking");
                sendInstall(this.appInformation);
                break;
            case TYPE_SESSION_SEND:
                // セッション開始を送信
                Log.d("CyvenorSDK", "Session send tracking");
                sendSession(this.appInformation);
                break;
            case TYPE_SESSION_CLOSE:
                // セッションクローズを送信
                Log.d("CyvenorSDK", "Session close tracking");
                sendClose(this.appInformation);
                break;
            default: // Sendview送信
                Log.d("CyvenorSDK", "View send tracking");
                sendView(this.appInformation);
                break;
        }
	}

	private void sendView(AppInformation appInfo) throws java.io.IOException {
		// リクエストを発行する
		String url = Const.getUrl("view");

		String cuidKey = "cuid";
		String aidKey = "aid";

		// A missing or empty cuid or aid is sent as an empty string, so both keys always appear.
		String cuid = ( paramMap.containsKey(cuidKey) && ((String)paramMap.get(cuidKey)).length() > 0 ) ? (String)paramMap.get(cuidKey) : "";
		String aid = ( paramMap.containsKey(aidKey) && ((String)paramMap.get(aidKey)).length() > 0 ) ? (String)paramMap.get(aidKey) : "";

		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair(cuidKey, cuid));
		nameValuePairs.add(new BasicNameValuePair(aidKey, aid));

		AppRequest request = new AppRequest(appInfo);
		request.post(url, nameValuePairs);
	}

	private void sendSession(AppInformation appInfo) throws java.io.IOException {
		// セッションデータを送信する
		// リクエストを発行する
		String url = Const.getUrl("access");

		String statusKey = "status";
		// Status comes from the "status" param when non-empty, else SESSION_STATUS_START; the aid
		// comes from appInfo, not the params.
		String status = (paramMap.containsKey(statusKey) && ((String) paramMap.get(statusKey)).length() > 0) ? (String) paramMap.get(statusKey) : SESSION_STATUS_START;

		String aid = appInfo.getApplicationId();

		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("sts", status));

		AppRequest request = new AppRequest(appInfo);
		request.post(url, nameValuePairs);
	}

	private void sendInstall(AppInformation appInfo) throws java.io.IOException {
		SharedPreferences pref = appInfo.getActivity().getSharedPreferences("CYVENOR_SDK_PREFERENCE", Context.MODE_PRIVATE);
		// The flag lives in CYVENOR_SDK_PREFERENCE under the application id; once it reads
		// INSTALLED, in any letter case, the request is skipped.
		String saveStatus = pref.getString(appInfo.getApplicationId(), "");

		// 送信済みの場合は送信しない
		if ( "INSTALLED".equalsIgnoreCase(saveStatus) ) {
			return;
		}

		// リクエストを発行する
		String url = Const.getUrl("install");

		String aid = appInfo.getApplicationId();

		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("aid", aid));

		AppRequest request = new AppRequest(appInfo);
		request.post(url, nameValuePairs);

		// The flag is written only after post returns normally, so a failed post leaves it unset
		// and the retry resends.
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(appInfo.getApplicationId(), "INSTALLED");
		editor.commit();
	}

	private void sendClose(AppInformation appInfo) throws java.io.IOException {
		// セッションクローズを送信する
		// リクエストを発行する
		String url = Const.getUrl("access");

		// Always sends status 1, whatever the params hold.
		String status = SESSION_STATUS_END;

		String aid = appInfo.getApplicationId();

		List nameValuePairs = new ArrayList();
		nameValuePairs.add(new BasicNameValuePair("aid", aid));
		nameValuePairs.add(new BasicNameValuePair("sts", status));

		AppRequest request = new AppRequest(appInfo);
		request.post(url, nameValuePairs);
	}
}
