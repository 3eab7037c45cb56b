/*
 * Runs one POST off the main thread for AppRequest.post. The body or the caught exception goes
 * back through the request's shared fields, not through onPostExecute.
 */
package net.cyvenor.sdk;

import android.os.AsyncTask;

import java.util.List;

import net.cyvenor.util.HttpClient;

import org.apache.http.NameValuePair;

/**
 * メインスレッドからのAPI送信情報リクエストの場合にPOSTトラフィックを行う。
 * <br/>
 */
class AsyncHttpClientPost extends AsyncTask<Object, Void, String> {

	/**
	 * リクエストの親
	 */
	final AppRequest request;

	AsyncHttpClientPost(AppRequest request) {
		this.request = request;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected String doInBackground(Object... paramsList) {

		String responseString = "";

		try {
			// Expects the URL and then the parameter list; any other count skips the request and
			// stores an empty string. A wrong type in either slot throws ClassCastException, which
			// is caught and stored like a network error.
			if (paramsList.length == 2) {
				String url = (String) paramsList[0];
				List<NameValuePair> postParams = (List<NameValuePair>) paramsList[1];
				responseString = HttpClient.post(url, postParams);
			}
		} catch (Exception e) {
			request.asyncTaskException = e;
		}

		request.asyncTaskResponse = responseString;

		return responseString;
	}

	@Override
	protected void onPostExecute(String result) {
	}
}
