/*
 * Loads the image for one FlowView on a worker thread, from the item's local file when it exists
 * and otherwise by downloading it over HTTP and writing a copy to that path. The decoded result
 * goes into the public bitmap field. A FlowViewBitmapUpdater posted to the view's activity then
 * applies it on the UI thread, so the view's context must be an Activity.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class FlowImageLoadTask implements Runnable {
	FlowImageLoadTask(ImageTaskExecutor owner, FlowView flowView) {
		this.owner = owner;
		this.flowView = flowView;
		item = flowView.getLoader();
		context = flowView.getContext();
	}

	public final void run() {
		Bitmap bitmap = null;
		// With no item, nothing is loaded and no update is posted.
		if (item == null)
			return;
		if (new File(item.getLocalPath()).exists()) {
			BitmapFactory.Options option = new BitmapFactory.Options();
			// The first pass reads only the width and height and allocates no pixels.
			option.inJustDecodeBounds = true;
			this.bitmap = BitmapFactory.decodeFile(item.getLocalPath(), option);
			// An unreadable local file ends the task without any UI update.
			if (option.outHeight > 0 && option.outWidth > 0) {
				option.inScaled = true;
				int vwidth = option.outWidth;
				int vheight = option.outHeight;
				// Decodes at 1/n of the size, n the whole times the item's height fits in the
				// source's: a 600x800 source for height 200 gives 1/4, 150x200.
				option.inSampleSize = vheight / item.getHeight();
				// The second pass decodes the pixels with the sample size set above.
				option.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeFile(item.getLocalPath(), option);
			} else {
				return;
			}

		} else {
			byte temp[] = downloadImage(item.getUrl().trim());
			// When the download fails, no decoding happens and the updater is still posted, with a
			// null bitmap.
			if (temp != null) {
				BitmapFactory.Options option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(temp, 0, temp.length, option);
				if (option.outHeight > 0 && option.outWidth > 0) {
					option.inScaled = true;
					option.outHeight = 152;
					option.outWidth = 172;
					option.inJustDecodeBounds = false;
					bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length, option);

				}
			}
		}
		this.bitmap = bitmap;
		((Activity) context).runOnUiThread(new FlowViewBitmapUpdater(this));
	}

	/**
	 * Reads until end of stream. An IOException stops reading and returns null, so a broken body is
	 * neither shown nor cached; the caller closes the input stream then. Otherwise closes it.
	 */
	private static byte[] readStream(InputStream inputStream) {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte buffer[] = new byte[1024];
		// Reads up to 1024 bytes per pass; continue repeats the loop, and the break after flush
		// leaves it at end of stream.
		do {
			int len = -1;
			try {
				if ((len = inputStream.read(buffer)) != -1) {
					outStream.write(buffer, 0, len);
					continue;
				}
				outStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			break;
		} while (true);
		byte data[] = outStream.toByteArray();
		try {
			inputStream.close();
			outStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 下载图片数据并缓存到本地文件
	 */
	private byte[] downloadImage(String uri) {
		byte data[] = null;
		HttpURLConnection connection = null;
		InputStream inputStream = null;
		try {
			URL url = new URL(uri);
			connection = (HttpURLConnection) url.openConnection();
			connection.setDoInput(true);
			connection.setRequestMethod("GET");
			// Waits up to 6000 milliseconds for the connection to open.
			connection.setConnectTimeout(6000);
			inputStream = connection.getInputStream();
			// Any status other than 200 leaves data null, so nothing is cached.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				data = readStream(inputStream);
			} else {
				System.out.println("getImageFromURL error");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Disconnect and close run on every path, including after readStream has already
			// closed the stream.
			if (connection != null) {
				connection.disconnect();
			}
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (data != null) {
			try {
				File file = new File(item.getLocalPath());
				if (file.exists()) {
					file.delete();
				}
				FileOutputStream fos = new FileOutputStream(item.getLocalPath());
				try {
					fos.write(data, 0, data.length);
					fos.flush();
				} finally {
					fos.close();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A half-written copy is not kept, so the next load downloads again.
				new File(item.getLocalPath()).delete();
			}
		}
		return data;
	}

	public Bitmap bitmap;
	public FlowView flowView;
	public FlowTag item;
	private ImageTaskExecutor owner;
	private Context context;
}
