/*
 * Downloads an image over HTTP with Apache HttpClient and decodes it into a Bitmap. downloadBitmap
 * builds a new client for each call and reads the whole response body into memory through
 * readEntityToStream. It then shuts the client's connection manager down and decodes the bytes.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;

/**
 * 提供了网络下载图片的方法的类
 */
public final class ImageDownloader {

	private final String tag = "ImageDownloadHelper";

	/**
	 * A non-200 status is only logged, and reading still continues. Returns null for a response
	 * without a body or when the bytes are not a decodable image.
	 */
	public static Bitmap downloadBitmap(String url) throws IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		// The route planner makes DefaultHttpClient follow the system's proxy settings.
		httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(
				httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
		HttpGet request = new HttpGet(url);
		// Network failures reach the caller as IOException; there is no retry.
		HttpResponse response = httpClient.execute(request);
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode != HttpStatus.SC_OK) {
			Log.e("ImageDownloadHelper", "Request URL failed, error code =" + statusCode);
		}

		HttpEntity entity = response.getEntity();
		if (entity == null) {
			Log.e("ImageDownloadHelper", "HttpEntity is null");
			httpClient.getConnectionManager().shutdown();
			return null;
		}

		ByteArrayOutputStream baos = readEntityToStream(entity);
		// The body is read in full before shutdown, since shutting down closes the connections the
		// entity stream reads from.
		httpClient.getConnectionManager().shutdown();

		byte[] bytes = baos.toByteArray();
		// decodeByteArray gives null for bytes that are not an image, such as the body of an error
		// page.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private static ByteArrayOutputStream readEntityToStream(HttpEntity entity) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		InputStream inputStream = null;
		try {
			inputStream = entity.getContent();
			byte[] buf = new byte[1024];
			int count = 0;
			while ((count = inputStream.read(buf)) != -1) {
				baos.write(buf, 0, count);
			}
		} finally {
			// Closing a ByteArrayOutputStream has no effect, so the caller can still read its
			// bytes afterwards.
			baos.close();
			if (inputStream != null) {
				inputStream.close();
			}
		}

		return baos;
	}
}
