/*
 * Fetches wallpaper images over HTTP, decodes them, registers stored JPEG files with the media
 * store and runs online downloads on a shared thread pool. The pool is static: the constructor or
 * submitDownload creates it lazily, and shutdown discards it, so a later submitDownload builds a
 * new one. Constructing an instance also creates the temp_wallpaper and download_wallpaper
 * directories on external storage. Each download task receives this loader, the page view, the
 * item and the mode.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
	private static final Uri mediaUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

	/**
	 * Shared by every instance; null until the first construction or submitDownload, and set back
	 * to null by shutdown.
	 */
	private static ExecutorService executor;
	private final int threadCount = 2;
	public ImageLoader() {
		if (executor == null) {
			// The pool size is twice the processor count, so a 4-core device gets 8 threads.
			executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * threadCount);
		}
		// tempDir briefly holds the storage root only to build the temp_wallpaper path beneath it.
		tempDir = Environment.getExternalStorageDirectory();
		String dir = tempDir.getPath() + "/temp_wallpaper";
		tempDir = new File(dir);
		tempDir.mkdirs();
		dir = Environment.getExternalStorageDirectory().getPath() + File.separator + "yunlauncher" + File.separator + "download_wallpaper";
		downloadDir = new File(dir);
		downloadDir.mkdirs();
	}
	
	private File tempDir;
	File downloadDir;

	/** Downloads an image and decodes it at full size. */
	static Bitmap downloadBitmap(String address) {
		Bitmap bitmap = null;
		// The address is trimmed so that surrounding whitespace does not break URL parsing.
		byte[] data = downloadBytes(address.trim());
		if (data != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A bounds-only pass checks that the bytes form a decodable image; if they don't, the
			// size stays non-positive and null is returned without a full decode.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (options.outHeight > 0 && options.outWidth > 0) {
				options.inScaled = true;
				options.outHeight = 152;
				options.outWidth = 172;
				options.inJustDecodeBounds = false;
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			}
		}
		return bitmap;
	}

	/**
	 * Adds a media store row for a JPEG already on disk and returns the Uri that
	 * ContentResolver.insert gives back.
	 */
	public static Uri insertImage(ContentResolver resolver,
			String title, long dateTaken, String dir, String name, int[] orientation) {
		// The stored path is directory plus "/" plus file name; orientation needs at least one
		// element.
		String path = dir + "/" + name;
		ContentValues values = new ContentValues(7);
		values.put("title", title);
		values.put("_display_name", name);
		values.put("datetaken", Long.valueOf(dateTaken));
		values.put("mime_type", "image/jpeg");
		values.put("orientation", Integer.valueOf(orientation[0]));
		values.put("_data", path);
		
		return resolver.insert(mediaUri, values);
	}

	public static void shutdown() {
		if (executor != null) {
			// shutdownNow interrupts running downloads and drops queued ones; clearing the field
			// lets the next submitDownload create a fresh pool.
			executor.shutdownNow();
			executor = null;
		}
	}

	/**
	 * Closes the input stream once it is read through; a read error gives null, and the caller
	 * closes the stream.
	 */
	private static byte[] readAll(InputStream instream) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Reads in 1024-byte chunks until read returns -1, collecting everything in memory.
		byte buffer[] = new byte[1024];
		try {
		int len;
		while ((len = instream.read(buffer)) != -1)
			baos.write(buffer, 0, len);
		baos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		byte[] ret = baos.toByteArray();
		try {
			instream.close();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * Sends a GET with a 4-second connect timeout and returns the whole body only for HTTP 200.
	 * Other statuses, malformed URLs and I/O errors are logged and give null.
	 */
	static byte[] downloadBytes(String address) {
		URL url;
		HttpURLConnection con = null;
		byte[] ret = null;
		InputStream inStream = null;
		try {
			url = new URL(address);
			con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setRequestMethod("GET");
			con.setConnectTimeout(4000);

			inStream = con.getInputStream();
			if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
				ret = readAll(inStream);
			} else {
				System.out.println("getImageFromURL error");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The connection is always disconnected and the stream closed here, whether or not the
			// read succeeded.
			if (con != null)
				con.disconnect();
			if (inStream != null)
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		return ret;
	}

	/**
	 * Only online items are queued; any other kind returns without work. The pool is rebuilt here
	 * if shutdown has cleared it.
	 */
	public final void submitDownload(WallpaperItem item,
			WallpaperLoadPageViewGroup pageView, int mode) {
		if (item.kind != WallpaperItem.KIND_FILE_ONLINE)
			return;
		WallpaperDownloadTask task = new WallpaperDownloadTask(this, pageView, item, mode);
		if (executor == null) {
			executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * threadCount);
		}
		executor.submit(task);
	}
}
