/*
 * Runs one GET off the main thread for AppRequest.get. The body or the caught exception goes back
 * through the request's fields, which AppRequest reads after blocking on this task.
 */
package net.cyvenor.sdk;

import android.os.AsyncTask;

import net.cyvenor.util.HttpClient;

/**
 * メインスレッドからのAPI送信情報リクエストの場合にGETトラフィックを行う。
 * <br/>
 */
class AsyncHttpClientGet extends AsyncTask<String, Void, String> {

	/**
	 * リクエストの親
	 */
	final AppRequest request;

	AsyncHttpClientGet(AppRequest request) {
		this.request = request;
	}

	@Override
	protected String doInBackground(String... paramsList) {

		String responseString = "";

		try {
			// With any other argument count no request is made and an empty string is stored.
			if (paramsList.length == 1) {
				String url = paramsList[0];
				responseString = HttpClient.get(url);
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
