package net.cyvenor.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * HTTP access of the SDK. Returns the response body as it is, never null.
 */
public final class HttpClient {
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	private HttpClient() {
	}

	public static String get(String url) throws IOException {
		return readBody(connect(url, null));
	}

	/**
	 * Posts the params form-encoded in UTF-8. A null value is sent as "".
	 */
	public static String post(String url, List<NameValuePair> params) throws IOException {
		StringBuffer form = new StringBuffer();
		for (NameValuePair param : params) {
			if (form.length() > 0) {
				form.append("&");
			}
			String value = (param.getValue() == null) ? "" : param.getValue();
			form.append(URLEncoder.encode(param.getName(), "UTF-8")).append("=").append(URLEncoder.encode(value, "UTF-8"));
		}
		return readBody(connect(url, form.toString().getBytes("UTF-8")));
	}

	/**
	 * Opens the connection, and sends body as a POST unless it is null.
	 * 
	 * @throws ConnectTimeoutException
	 *             the server did not accept the connection in time
	 */
	private static HttpURLConnection connect(String url, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(CONNECT_TIMEOUT);
		connection.setReadTimeout(READ_TIMEOUT);
		if (body != null) {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		}
		try {
			connection.connect();
		} catch (SocketTimeoutException e) {
			throw new ConnectTimeoutException(e.getMessage());
		}
		if (body != null) {
			try {
				OutputStream out = connection.getOutputStream();
				try {
					out.write(body);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				connection.disconnect();
				throw e;
			}
		}
		return connection;
	}

	/**
	 * Reads the body as UTF-8.
	 * 
	 * @throws ServerMaintenanceException
	 *             status 503
	 * @throws IOException
	 *             any other status outside 2xx
	 */
	private static String readBody(HttpURLConnection connection) throws IOException {
		try {
			int status = connection.getResponseCode();
			if (status == HttpURLConnection.HTTP_UNAVAILABLE) {
				throw new ServerMaintenanceException("HTTP " + status + " " + connection.getURL());
			}
			if (status < 200 || status >= 300) {
				throw new IOException("HTTP " + status + " " + connection.getURL());
			}
			InputStream in = connection.getInputStream();
			try {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int length;
				while ((length = in.read(buffer)) != -1) {
					body.write(buffer, 0, length);
				}
				return body.toString("UTF-8");
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
