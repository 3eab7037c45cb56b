/*
 * Builds the common parameters sent with each server call and sends them by GET or POST, choosing
 * how from the calling thread. appendUniqueParams fills the caller's list with device, app and
 * time fields, encrypted identifiers and any stored value. createGetUrl and post both call it
 * first, so callers pass only their call-specific pairs. Off the main thread HttpClient is called
 * directly. On the main thread an AsyncTask does the network work while the caller blocks, and the
 * task hands back its result through asyncTaskResponse and asyncTaskException. Checked exceptions
 * leave get and post without being wrapped, by way of rethrowUnchecked.
 */
package net.cyvenor.sdk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import net.cyvenor.util.Encryptor;
import net.cyvenor.util.HttpClient;
import net.cyvenor.util.ParamStore;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ServerへのAPI送信情報リクエスト
 */
public class AppRequest {

	private AppInformation appInformation;
	/**
	 * Written by AsyncHttpClientGet or AsyncHttpClientPost on their worker thread and read by get
	 * or post after the task's get returns. Both are reset to null before each task starts, so a
	 * value left by an earlier call is not returned.
	 */
	String asyncTaskResponse;
	Exception asyncTaskException;

	protected AppRequest(AppInformation appInfomation) {
		this.appInformation = appInfomation;
	}

	/**
	 * 送信パラメータをリストに追加
	 */
	protected void appendUniqueParams(List<NameValuePair> params) {

		// Appends to params in place, so calling this twice on one list adds every pair twice. The
		// order is maid (when encryption succeeds), then the fixed identity fields, then the
		// test-mode fields, then the mtpu chunks.
		Log.d("RewardSDK", appInformation.getOsString());
		appInformation.getImei();

		String maid;
		// Any failure while reading Wi-Fi state lands in the outer catch, for example a null
		// WifiManager or null connection info. That path sets maid from the IMEI but adds no maid
		// pair.
		try {
			WifiManager wiman = (WifiManager) CyvenorFactory.activeActivity
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiState = wiman.getConnectionInfo();
			maid = wifiState.getMacAddress();
			try {
				// The MAC is suffixed with ':end0' and encrypted. Blowfish is tried first, and
				// only NoSuchAlgorithmException falls back to DES with its own key. The other
				// crypto failures just log and leave maid out of params.
				maid = Encryptor.encryptBlowfish(Const.getEncKey(), maid
						+ ":end0");
				params.add(new BasicNameValuePair("maid", maid));
			} catch (NoSuchAlgorithmException e1) {
				MLog.d(
						"AppRequest",
						"Blowfish Encryption failed to encrypt parameters. (try to use DES) : "
								+ e1.getMessage());
				try {
					maid = Encryptor.encryptDes(Const.getEncKeyDES(), maid
							+ ":end0");
					params.add(new BasicNameValuePair("maid", maid));
				} catch (Exception e2) {
					MLog.e("AppRequest",
							"DES Encryption failed to encrypt parameters. : "
									+ e2.getMessage());
				}
			} catch (InvalidKeyException e1) {
				MLog.e("AppRequest", "Failed to encrypt parameters. : "
						+ e1.getClass().getName() + " " + e1.getMessage());
			} catch (IllegalBlockSizeException e1) {
				MLog.e("AppRequest", "Failed to encrypt parameters. : "
						+ e1.getClass().getName() + " " + e1.getMessage());
			} catch (UnsupportedEncodingException e1) {
				MLog.e("AppRequest", "Failed to encrypt parameters. : "
						+ e1.getClass().getName() + " " + e1.getMessage());
			} catch (BadPaddingException e1) {
				MLog.e("AppRequest", "Failed to encrypt parameters. : "
						+ e1.getClass().getName() + " " + e1.getMessage());
			} catch (NoSuchPaddingException e1) {
				MLog.e("AppRequest", "Failed to encrypt parameters. : "
						+ e1.getClass().getName() + " " + e1.getMessage());
			}
		} catch (Exception e) {
			MLog.e("AppRequest",
					"Wifi state is not available. : " + e.getClass().getName()
							+ " " + e.getMessage());
			maid = appInformation.getImei();
		}

		if (maid == null || maid.length() == 0) {
			appInformation.getImei();
		}

		// uid and cid both carry the client id.
		params.add(new BasicNameValuePair("uid", appInformation.getClientId()));
		params.add(new BasicNameValuePair("cid", appInformation.getClientId()));
		params.add(new BasicNameValuePair("said", appInformation
				.getApplicationId()));
		params.add(new BasicNameValuePair("akey", appInformation
				.getApplicationKey()));
		params.add(new BasicNameValuePair("pid", appInformation
				.getPromotionId()));
		params.add(new BasicNameValuePair("mkt", appInformation.getMarket()));
		params.add(new BasicNameValuePair("lt", String.valueOf(appInformation
				.getListType())));
		params.add(new BasicNameValuePair("lcl", Locale.getDefault()
				.toString()));
		params.add(new BasicNameValuePair("srl", appInformation.getImei()));
		params.add(new BasicNameValuePair("mid", appInformation.getMarketId()));
		params.add(new BasicNameValuePair("imsi", appInformation.getImsi()));
		params.add(new BasicNameValuePair("os", appInformation.getOsString()));
		params.add(new BasicNameValuePair("net_op", appInformation
				.getNetworkOperator()));
		params.add(new BasicNameValuePair("net_op_name", appInformation
				.getNetworkOperatorName()));
		params.add(new BasicNameValuePair("sim_op", appInformation
				.getSimOperator()));
		params.add(new BasicNameValuePair("sim_op_name", appInformation
				.getSimOperatorName()));
		params.add(new BasicNameValuePair("sdkv", "1.0.20"));
		// Unix time in whole seconds; for example 1700000123456 ms becomes 1700000123.
		params.add(new BasicNameValuePair("t", new StringBuffer()
				.append(System.currentTimeMillis() / 1000).toString()));
		// Modes 1, 11 and 21 count as test modes here. Only then are sponserUserId (when
		// non-empty) and cyvenorTestMode added.
		if (1 == Const.getMode() || 11 == Const.getMode()
				|| 21 == Const.getMode()) {
			// テストモード時、sponserUserIdを常に送る
			if (null != Const.getSponsorUserId()
					&& Const.getSponsorUserId().length() > 0) {
				params.add(new BasicNameValuePair("sponserUserId", Const
						.getSponsorUserId()));
			}
			// テストモード時、暗号化したsaidを送る
			try {
				// The application id gets the same ':end0' suffix and the same Blowfish-then-DES
				// fallback as maid above.
				String encryptedCyvenorTestMode = Encryptor.encryptBlowfish(
						Const.getEncKey(), appInformation.getApplicationId()
								+ ":end0");
				params.add(new BasicNameValuePair("cyvenorTestMode",
						encryptedCyvenorTestMode));
			} catch (NoSuchAlgorithmException e1) {
				MLog.d(
						"AppRequest",
						"Blowfish Encryption failed to encrypt parameters. (try to use DES) : "
								+ e1.getMessage());
				try {
					String encryptedTestModeDes = Encryptor.encryptDes(Const.getEncKeyDES(),
							appInformation.getApplicationId() + ":end0");
					params.add(new BasicNameValuePair("cyvenorTestMode", encryptedTestModeDes));
				} catch (Exception e2) {
					MLog.e("AppRequest",
							"DES Encryption failed to encrypt parameters. : "
									+ e2.getMessage());
				}
			} catch (InvalidKeyException e1) {
				MLog.e("AppRequest", "Failed to encrypt parameters. : "
						+ e1.getClass().getName() + " " + e1.getMessage());
			} catch (IllegalBlockSizeException e1) {
				MLog.e("AppRequest", "Failed to encrypt parameters. : "
						+ e1.getClass().getName() + " " + e1.getMessage());
			} catch (UnsupportedEncodingException e1) {
				MLog.e("AppRequest", "Failed to encrypt parameters. : "
						+ e1.getClass().getName() + " " + e1.getMessage());
			} catch (BadPaddingException e1) {
				MLog.e("AppRequest", "Failed to encrypt parameters. : "
						+ e1.getClass().getName() + " " + e1.getMessage());
			} catch (NoSuchPaddingException e1) {
				MLog.e("AppRequest", "Failed to encrypt parameters. : "
						+ e1.getClass().getName() + " " + e1.getMessage());
			}
		}

		String rawMtpu = ParamStore.load(CyvenorFactory.activeActivity,
				Const.getEncKey(), Const.getEncKeyDES());
		// When the loaded value is null, no mtpu pair is sent.
		if (rawMtpu != null) {
			// Values longer than 100 characters are split into indexed 100-character pairs. For
			// 250 characters, mtpu[0] gets characters 0-99 and mtpu[1] gets 100-199; the loop
			// stops with 50 left, which go to mtpu[2]. At exactly 200, the loop stops with 100
			// left, which become mtpu[1]. A value of 100 characters or fewer is sent as a single
			// unindexed mtpu.
			if (rawMtpu.length() > 100) {
				int blkCnt = 0;
				while (rawMtpu.length() > 100) {
					params.add(new BasicNameValuePair(new StringBuffer("mtpu[")
							.append(blkCnt).append("]").toString(), rawMtpu
							.substring(0, 100)));
					rawMtpu = rawMtpu.substring(100);
					blkCnt++;
				}
				if (rawMtpu.length() > 0) {
					params.add(new BasicNameValuePair(new StringBuffer("mtpu[")
							.append(blkCnt).append("]").toString(), rawMtpu));
				}
			} else {
				params.add(new BasicNameValuePair("mtpu", rawMtpu));
			}
		}
	}

	/**
	 * パラメータを付加したGET用のURLを生成
	 */
	protected String createGetUrl(String targetURL, List<NameValuePair> params) {

		// The shared parameters are added to the caller's list first, so the URL carries both the
		// caller's pairs and the common pairs.
		appendUniqueParams(params);

		StringBuffer url = new StringBuffer(targetURL);
		// Each name and value is URL-encoded and followed by '&', so the result ends with '&'.
		if (params.size() > 0) {
			url.append("?");
			for (int i = 0; i < params.size(); i++) {
				NameValuePair param = params.get(i);
				// URLEncoder.encode throws NullPointerException on a null value, for example if an
				// AppInformation getter returns null. get passes that on unchecked.
				url.append(URLEncoder.encode(param.getName()))
						.append("=")
						.append(URLEncoder.encode(param.getValue()))
						.append("&");
			}
		}
		return url.toString();
	}

	/**
	 * GETで指定したURLにアクセスし、文字列型の結果を直接返す
	 */
	public String get(String targetURL, List<NameValuePair> params) {
		try {
			String resultString = null;

			String getURL = createGetUrl(targetURL, params);
			// メインスレッド以外で実行された場合はトラフィックを行う（ノーマル）
			// メインスレッドからの実行ならAsyncTaskを使う
			if (!Looper.getMainLooper().equals(Looper.myLooper())) {
				resultString = HttpClient.get(getURL);
			} else {
				// These are cleared before the task starts, so the checks below only see what this
				// run writes.
				asyncTaskResponse = null;
				asyncTaskException = null;
				AsyncHttpClientGet asyncGetTask = new AsyncHttpClientGet(this);
				asyncGetTask.execute(getURL);
				try {
					// Blocks the calling thread for at most 60 seconds; a timeout throws
					// TimeoutException, which the outer catch passes on. This get does not throw
					// the task's own failure, because doInBackground catches it and stores it,
					// which is why asyncTaskException is checked below.
					asyncGetTask.get(60, TimeUnit.SECONDS);
				} catch (Exception e) {
					throw e;
				}
				if (asyncTaskException != null) {
					throw asyncTaskException;
				}
				resultString = asyncTaskResponse;
			}

			return resultString;
		} catch (Exception e) {
			// Checked exceptions such as IOException or TimeoutException reach the caller
			// unwrapped, although get declares none.
			throw AppRequest.<RuntimeException>rethrowUnchecked(e);
		}
	}

	/**
	 * POSTで指定したURLにアクセス、コンテンツ取得
	 */
	public String post(String targetURL, List<NameValuePair> params) throws java.io.IOException {
		try {
			String postedString = null;

			// Unlike createGetUrl, the pairs go to HttpClient.post as a list instead of being
			// encoded into the URL.
			appendUniqueParams(params);

			if (params.size() > 0) {
				// Only the parameter names are logged, not their values.
				for (int i = 0; i < params.size(); i++) {
					NameValuePair param = params.get(i);
					Log.d("RewardSDK", param.getName());
				}
			}
			Log.d("RewardSDK", "postUrl=" + targetURL);

			if (!Looper.getMainLooper().equals(Looper.myLooper())) {
				postedString = HttpClient.post(targetURL, params);
			} else {
				asyncTaskResponse = null;
				asyncTaskException = null;
				AsyncHttpClientPost asyncPostTask = new AsyncHttpClientPost(this);
				// The URL and the list are passed as two Object arguments, and AsyncHttpClientPost
				// acts only when it gets exactly two.
				asyncPostTask.execute(targetURL, params);
				try {
					asyncPostTask.get(60, TimeUnit.SECONDS);
				} catch (Exception e) {
					throw e;
				}
				if (asyncTaskException != null) {
					throw asyncTaskException;
				}
				postedString = asyncTaskResponse;
			}

			return postedString;
		} catch (Exception e) {
			// Any checked exception passes through here, not just the declared IOException.
			throw AppRequest.<RuntimeException>rethrowUnchecked(e);
		}
	}

	/**
	 * 検査例外を宣言せずにそのまま送出する
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// At each call site T is inferred as RuntimeException, so the compiler accepts throwing a
		// checked exception with no throws clause. The cast is erased at run time, so the original
		// exception object is thrown. The return type is never produced; it lets callers write
		// 'throw rethrowUnchecked(e)' so the compiler sees that branch end.
		throw (T) thrown;
	}
}
