/*
 * Fetches a URL with HTTP GET into an in-memory byte array and publishes the declared length and a
 * running byte count in public fields. Exceptions are printed and rethrown once the connection and
 * streams are closed.
 */
package game.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Downloader {

    public int contentLength = -1;
    public int bytesRead = -1;

    public final byte[] download(String url) throws IOException {
        HttpURLConnection connection = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        DebugLog.returnZero();
        byte[] byteChunk = new byte[1024];

        try {
            URL myFileUrl = new URL(url);

            connection = (HttpURLConnection) myFileUrl.openConnection();
            connection.setRequestMethod("GET");
            connection.connect();

            // Stays -1 when the server sends no length.
            contentLength = connection.getContentLength();
            bytesRead = 0;
            is = connection.getInputStream();
            bis = new BufferedInputStream(is);
            baos = new ByteArrayOutputStream();
            int n;
            // Reads up to 1024 bytes per pass until the end of the stream and adds each count to
            // bytesRead.
            while ((n = bis.read(byteChunk)) != -1) {
                bytesRead += n;
                baos.write(byteChunk, 0, n);
            }
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (connection != null) {
					connection.disconnect();
				}
				if (is != null) {
					is.close();
				}
				if (bis != null) {
					bis.close();
				}
				if (baos != null) {
					baos.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
		}
		// Reached only when the body was read, so baos is set, and closing a ByteArrayOutputStream
		// leaves its bytes readable.
		return baos.toByteArray();
	}
}
