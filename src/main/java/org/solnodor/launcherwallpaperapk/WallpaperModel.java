/*
 * Reads, prunes and writes wallpaper rows through WallpaperProvider, and decodes small thumbnail
 * bitmaps. loadSoapWallpapers fills a caller's list with entries for source 3 rows whose two files
 * exist and deletes rows whose files are gone. saveWallpapers writes a list back, updating entries
 * that have an id and inserting the rest. The receiver only logs the intents it gets.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.privaria.yunlauncher.soapwallpaper.WallpaperDetail;

import java.io.File;
import java.util.ArrayList;

public class WallpaperModel extends BroadcastReceiver {

	private ArrayList items = new ArrayList();
	private final String appName = "yunlauncher";
	private final String wallpaperKey = "wallpaper";
	private final String smallWallpaperKey = "wallpaper_small";

	/**
	 * Decodes twice: first only the bounds, then with a sample size aimed at about 120 by 100. The
	 * smaller of the two ratios is used, for example 1200 by 800 gives 10 and 8, so 8. An image
	 * under 120 or 100 pixels gives 0, which is raised to 1.
	 */
	public static Bitmap decodeSampledBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);

		options.inJustDecodeBounds = false;
		int wr = options.outWidth / 120;
		int hr = options.outHeight / 100;
		if (wr >= hr)
			options.inSampleSize = hr;
		else
			options.inSampleSize = wr;
		if (options.inSampleSize <= 0) {
			options.inSampleSize = 1;
		}
		bitmap = BitmapFactory.decodeFile(path, options);
		return bitmap;
	}

	public static void loadSoapWallpapers(ArrayList items, Context ctx) {

		ContentResolver contentResolver = ctx.getContentResolver();
		// The caller's list is cleared first, so afterwards it holds only what this query
		// returned.
		items.clear();
		String[] projection = new String[] { "_id",
				"wallpapersource",
				"resourcesid",
				"small_resourcesid",
				"filedir",
				"small_filedir",
				"isSoap" };

		// Only source 3 rows are selected, and the switch below handles only that source.
		String selection = "wallpapersource = '3'";
		Cursor cursor = contentResolver.query(WallpaperProvider.CONTENT_URI,
				projection, selection, null, null);

		if (cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor
						.getColumnIndex("_id"));
				int source = cursor.getInt(cursor
						.getColumnIndex("wallpapersource"));
				cursor.getInt(cursor
						.getColumnIndex("resourcesid"));
				cursor.getInt(cursor
						.getColumnIndex("small_resourcesid"));
				String path = cursor
						.getString(cursor
								.getColumnIndex("filedir"));
				String smallImagePath = cursor
						.getString(cursor
								.getColumnIndex("small_filedir"));
				int order = cursor.getInt(cursor
						.getColumnIndex("isSoap"));
				WallpaperDetail item = new WallpaperDetail();
				item.id = (long) id;

				switch (source) {
				case 3: {

					File imageFile = new File(path);
					File smallImageFile = new File(smallImagePath);
					// Both the image and the thumbnail must exist; otherwise the row is deleted
					// while the cursor is still open.
					if (imageFile.exists() && smallImageFile.exists()) {
						// shakeFlag holds the isSoap column. saveWallpapers writes the fields back
						// with the same mapping.
						item.source = 3;
						item.filePath = path;
						item.thumbnailPath = smallImagePath;
						item.shakeFlag = order;
						items.add(item);

					} else {
						// 标记文件不存在,删除该数据库记录
						Uri deleteRecord = ContentUris.withAppendedId(
								WallpaperProvider.CONTENT_URI, id);
						contentResolver.delete(deleteRecord, null, null);
					}
					break;
				}
				}

			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	public static void saveWallpapers(ArrayList items, Context ctx) {
		ContentResolver contentResolver = ctx.getContentResolver();

		// One ContentValues is reused and cleared after each item, so no value carries over into
		// the next row.
		ContentValues values = new ContentValues();
		for (int i = 0; i < items.size(); i++) {
			WallpaperDetail d = (WallpaperDetail) items.get(i);
			// A null id marks a new entry to insert, and the provider then fills created and
			// modified. Updates leave modified unchanged.
			if (d.id != null) {
				values.put("wallpapersource", d.source);
				values.put("resourcesid", d.resourceId);
				values.put("small_resourcesid", d.smallResourceId);
				values.put("filedir", d.filePath);
				values.put("small_filedir", d.thumbnailPath);
				values.put("isSoap", d.shakeFlag);
				contentResolver.update(
						ContentUris
								.withAppendedId(WallpaperProvider.CONTENT_URI,
										d.id), values, null, null);

			} else {
				values.put("wallpapersource", d.source);
				values.put("resourcesid", d.resourceId);
				values.put("small_resourcesid", d.smallResourceId);
				values.put("filedir", d.filePath);
				values.put("small_filedir", d.thumbnailPath);
				values.put("isSoap", d.shakeFlag);
				contentResolver.insert(WallpaperProvider.CONTENT_URI, values);
			}
			values.clear();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("WallpaperDebug", "arg1:" + intent.toString());
		intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED);
	}

}
