/*
 * Sends the parameters as a UTF-8 form body with POST and reads the whole answer back as UTF-8
 * text. A non-2xx status or an I/O failure reaches the caller as HttpException.
 */
package com.privaria.yunlauncher.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Posts a form (application/x-www-form-urlencoded, UTF-8) and returns the server's answer.
 */
public class HttpPoster {
	/**
	 * In milliseconds, for both connecting and each read.
	 */
	private static final int TIMEOUT = 10000;

	public String post(String url, List<? extends NameValuePair> params) throws HttpException {
		try {
			byte[] body = URLEncodedUtils.format(params, "UTF-8").getBytes("UTF-8");
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			out.write(body);
			out.close();
			int status = connection.getResponseCode();
			// Integer division keeps the hundreds digit: 200 and 204 give 2 and pass, while 302
			// and 404 give 3 and 4 and throw with no cause.
			if (status / 100 != 2) {
				throw new HttpException("HTTP " + status + " from " + url, null);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			// Copies the body until read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} catch (IOException e) {
			// Also covers connect or read timeouts and the encoding exception from getBytes. The
			// HttpException thrown for a bad status is not an IOException, so it passes through
			// unwrapped.
			throw new HttpException("cannot post to " + url, e);
		}
	}
}
