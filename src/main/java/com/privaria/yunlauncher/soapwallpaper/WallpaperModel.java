/*
 * A media-mounted broadcast triggers a sync. loadLocalWallpapers reads the source-3 rows and drops
 * those whose files are gone; rows with no matching file in the wallpaper folder are then deleted,
 * and each unmatched file gets a thumbnail and a new row. Rows and files are matched by exact path
 * string. The provider helpers all work on WallpaperProvider.CONTENT_URI through the
 * ContentResolver. saveWallpapers and deleteWallpapers end with the reload broadcast, and each
 * load clears the caller's list before filling it.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Receiver that keeps the wallpaper provider in step with the image files under external storage
 * in yunlauncher/wallpaper, plus static helpers that read, write and delete provider rows as
 * WallpaperDetail lists.
 */
public class WallpaperModel extends BroadcastReceiver {
	private ArrayList cachedItems = new ArrayList();
	private final String appDirName = "yunlauncher";
	private final String wallpaperDirName = "wallpaper";
	private final String smallWallpaperDirName = "wallpaper_small";

	/**
	 * Every broadcast is logged, but only ACTION_MEDIA_MOUNTED starts a sync.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("devlog", "arg1:" + intent.toString());
		if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
			syncExternalWallpapers(context);
		}
	}

	/**
	 * The storage state is checked again here; unless it is MEDIA_MOUNTED, nothing is read,
	 * deleted or added.
	 */
	private static void syncExternalWallpapers(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File[] fileArray;
			String tempStr;
			WallpaperDetail tempWallpaperItem;
			ArrayList filePathList = new ArrayList();
			ArrayList wallpaperItemList = new ArrayList();
			// listFiles returns null when the folder is missing, which leaves the file list empty;
			// the directory check keeps wallpaper_small and any other subfolder out of the list.
			fileArray = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "yunlauncher" + File.separator
					+ "wallpaper").listFiles();
			if (fileArray != null)
				for (int i = 0; i < fileArray.length; i++) {
					if (!fileArray[i].isDirectory())
						filePathList.add(fileArray[i].getPath());
				}

			// loadLocalWallpapers has already deleted rows whose wallpaper or thumbnail file is
			// gone, so this list holds only rows whose files exist.
			loadLocalWallpapers(wallpaperItemList, context);

			boolean toAdd = true;

			// Records whose file is no longer on the storage are removed
			ArrayList deleteWallpaperItemList = new ArrayList();
			// A row survives only if its filePath exactly equals a listed path, so a source-3 row
			// that points at an existing file outside this folder is deleted too.
			for (int i = 0; i < wallpaperItemList.size(); i++) {
				tempWallpaperItem = (WallpaperDetail) wallpaperItemList.get(i);
				toAdd = true;
				for (int j = 0; j < filePathList.size(); j++) {
					tempStr = (String) filePathList.get(j);
					if (tempStr.equals(tempWallpaperItem.filePath))
						toAdd = false;
				}
				if (toAdd)
					deleteWallpaperItemList.add(tempWallpaperItem);
			}
			// deleteWallpapers sends the reload broadcast even when this list is empty.
			deleteWallpapers(deleteWallpaperItemList, context);

			// Files on the storage without a record are added
			ArrayList newWallpaperItemList = new ArrayList();
			// wallpaperItemList still holds the rows just deleted, but none of them matches a
			// listed file, so they cannot block an addition below.
			for (int i = 0; i < filePathList.size(); i++) {
				tempStr = (String) filePathList.get(i);
				toAdd = true;
				for (int j = 0; j < wallpaperItemList.size(); j++) {
					tempWallpaperItem = (WallpaperDetail) wallpaperItemList
							.get(j);
					if (tempStr.equals(tempWallpaperItem.filePath))
						toAdd = false;
				}
				if (toAdd) {
					String fileName = "";
					WallpaperDetail newWallpaperItem = new WallpaperDetail();

					// Everything after the last "/" is the name, e.g.
					// ".../yunlauncher/wallpaper/a.jpg" gives "a.jpg"; rebuilding the path from it
					// yields the same string as tempStr, so the next sync matches this row.
					fileName = tempStr.substring(tempStr.lastIndexOf("/") + 1);
					// 3: local file wallpaper
					newWallpaperItem.source = 3;
					// This call also creates the yunlauncher and wallpaper folders, which the
					// single mkdir in generateExternalSmallWallpaperFilePath needs, so it must
					// come first.
					newWallpaperItem.filePath = generateExternalWallpaperFilePath(fileName);
					// The thumbnail shares the wallpaper's file name, so a.jpg maps to
					// wallpaper/wallpaper_small/a.jpg. It is written here at 1/8 of the picture's
					// width and height, as a download's is; a file that is no picture gets no row.
					newWallpaperItem.thumbnailPath = generateExternalSmallWallpaperFilePath(fileName);
					// saveWallpapers stores this in the isSoap column.
					newWallpaperItem.shakeFlag = 1;
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 8;
					Bitmap smallBitmap = BitmapFactory.decodeFile(tempStr, options);
					// The row is queued only after its thumbnail is written, because
					// loadLocalWallpapers deletes rows whose thumbnail is missing; a file skipped
					// here is tried again on the next mount.
					if (smallBitmap != null) try {
						FileOutputStream out = new FileOutputStream(newWallpaperItem.thumbnailPath);
						smallBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						out.close();
						smallBitmap.recycle();
						newWallpaperItemList.add(newWallpaperItem);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			}
			// None of the new items has an id, so saveWallpapers inserts each one and the provider
			// stamps created and modified.
			saveWallpapers(newWallpaperItemList, context);

		}
	}

  /**
   * Returns "" for a null or empty name. The two folders are created one level at a time, because
   * mkdir makes only the last folder of a path, so the order matters.
   */
  private static String generateExternalWallpaperFilePath(final String fileName) {
    String filePath = "";
    if(fileName == null || fileName != null && fileName.length() == 0) {
      return filePath;
    }
    File mediaStorageDir = Environment.getExternalStorageDirectory();
    File appDir = new File(mediaStorageDir + File.separator +
        "yunlauncher" + File.separator);
    if(!appDir.exists()) {
      appDir.mkdir();
    }
    File fileDir = new File(appDir + File.separator + "wallpaper" + File.separator);
    if(!fileDir.exists()) {
      fileDir.mkdir();
    }
    return fileDir + File.separator + fileName;
  }

  /**
   * Returns "" for a null or empty name; mkdir here creates only wallpaper_small and fails when
   * yunlauncher/wallpaper does not exist yet.
   */
  private static String generateExternalSmallWallpaperFilePath(final String fileName) {
    String filePath = "";
    if(fileName == null || fileName != null && fileName.length() == 0) {
      return filePath;
    }
    File mediaStorageDir = Environment.getExternalStorageDirectory();
    File fileDir = new File(mediaStorageDir + File.separator +
        "yunlauncher" + File.separator +
        "wallpaper" + File.separator + "wallpaper_small");
    if(!fileDir.exists()) {
      fileDir.mkdir();
    }
    return fileDir + File.separator + fileName;
  }

	/**
	 * Clears the caller's list, then fills it with every built-in and local-file row in the
	 * provider's default order, newest modification first; rows of any other source are skipped
	 * but kept in the provider.
	 */
	public static void loadWallpapers(ArrayList wallpaperItemList, Context context) {
		wallpaperItemList.clear();
		ContentResolver cr;
		cr = context.getContentResolver();
		String[] strProjection = new String[] { WallpaperProvider.KEY_ID,WallpaperProvider.COLUMN_WALLPAPERSOURCE, WallpaperProvider.COLUMN_RESOURCESID, WallpaperProvider.COLUMN_SMALL_RESOURCESID,WallpaperProvider.COLUMN_FILEDIR, WallpaperProvider.COLUMN_SMALL_FILEDIR,WallpaperProvider.COLUMN_ISSOAP};
		Cursor cursor = cr.query(WallpaperProvider.CONTENT_URI, strProjection,null, null, null);
		if (cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor.getColumnIndex(WallpaperProvider.KEY_ID));
				int wallpaperSource = cursor.getInt(cursor.getColumnIndex(WallpaperProvider.COLUMN_WALLPAPERSOURCE));
				int resourcesId = cursor.getInt(cursor.getColumnIndex(WallpaperProvider.COLUMN_RESOURCESID));
				int smallResourcesId = cursor.getInt(cursor.getColumnIndex(WallpaperProvider.COLUMN_SMALL_RESOURCESID));
				String fileDir = cursor.getString(cursor.getColumnIndex(WallpaperProvider.COLUMN_FILEDIR));
				String smallFileDir = cursor.getString(cursor.getColumnIndex(WallpaperProvider.COLUMN_SMALL_FILEDIR));
				int isSoap=cursor.getInt(cursor.getColumnIndex(WallpaperProvider.COLUMN_ISSOAP));
				WallpaperDetail tempWallpaperItem;

				// 1: built-in resource wallpaper, 3: local file wallpaper
				switch (wallpaperSource) {
				case 1:
					tempWallpaperItem = new WallpaperDetail();
					tempWallpaperItem.id =Long.valueOf(id);
					tempWallpaperItem.source = 1;
					tempWallpaperItem.resourceId = resourcesId;
					tempWallpaperItem.smallResourceId = smallResourcesId;
					// Built-in wallpapers are shown by their small resource, so smallResourcesId
					// must name a drawable in this app.
					tempWallpaperItem.drawable = context.getResources().getDrawable(smallResourcesId);
					tempWallpaperItem.shakeFlag=isSoap;
					wallpaperItemList.add(tempWallpaperItem);
					break;
				case 3:
					File fileCheck = new File(fileDir);
					File smallFileCheck = new File(smallFileDir);
					// A local row is listed only when both of its files exist; otherwise the row
					// is deleted while the cursor is still being read.
					if (fileCheck.exists() && smallFileCheck.exists()) {
						tempWallpaperItem = new WallpaperDetail();
                                                tempWallpaperItem.id =Long.valueOf(id);
						tempWallpaperItem.source = 3;
						tempWallpaperItem.filePath = fileDir;
						tempWallpaperItem.thumbnailPath = smallFileDir;
						tempWallpaperItem.shakeFlag=isSoap;
						// Each listed local wallpaper decodes its whole thumbnail into memory, so
						// a list of n such rows holds n bitmaps.
						Bitmap smallBitmap = BitmapFactory.decodeFile(tempWallpaperItem.thumbnailPath);
						tempWallpaperItem.drawable = new BitmapDrawable(smallBitmap);
						wallpaperItemList.add(tempWallpaperItem);
					} else {
						Uri idUri = ContentUris.withAppendedId(WallpaperProvider.CONTENT_URI, id);
						cr.delete(idUri, null, null);
					}
					break;
				default:
					break;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}
	/**
	 * True when any row, of any source, has a filedir exactly equal to path; the path is bound as
	 * a selection argument, so quotes in it need no escaping.
	 */
	public static boolean hasWallpaperFile(Context context,String path) {
		boolean hasFile = false;
		ContentResolver cr;
		cr = context.getContentResolver();
		String[] strProjection = new String[] { WallpaperProvider.KEY_ID,WallpaperProvider.COLUMN_WALLPAPERSOURCE, WallpaperProvider.COLUMN_RESOURCESID, WallpaperProvider.COLUMN_SMALL_RESOURCESID,WallpaperProvider.COLUMN_FILEDIR, WallpaperProvider.COLUMN_SMALL_FILEDIR,WallpaperProvider.COLUMN_ISSOAP};
		Cursor cursor = cr.query(WallpaperProvider.CONTENT_URI, strProjection,WallpaperProvider.COLUMN_FILEDIR + " = ?", new String[] { path }, null);
		if (cursor.moveToFirst()) {
			hasFile = true;
		}
		cursor.close();
		return hasFile;
	}

	/**
	 * Works like loadWallpapers but limits the query to source-3 rows through the selection. Rows
	 * with a missing wallpaper or thumbnail are deleted here too, without the reload broadcast
	 * that deleteWallpapers sends.
	 */
	public static void loadLocalWallpapers(ArrayList wallpaperItemList,
			Context context) {
		wallpaperItemList.clear();
		ContentResolver cr;
		cr = context.getContentResolver();
		String[] strProjection = new String[] { WallpaperProvider.KEY_ID,WallpaperProvider.COLUMN_WALLPAPERSOURCE, WallpaperProvider.COLUMN_RESOURCESID, WallpaperProvider.COLUMN_SMALL_RESOURCESID,WallpaperProvider.COLUMN_FILEDIR, WallpaperProvider.COLUMN_SMALL_FILEDIR,WallpaperProvider.COLUMN_ISSOAP};
		Cursor cursor = cr.query(WallpaperProvider.CONTENT_URI, strProjection,WallpaperProvider.COLUMN_WALLPAPERSOURCE + " = '" + "3" + "'", null, null);
		if (cursor.moveToFirst()) {
			do {
				int id = cursor.getInt(cursor.getColumnIndex(WallpaperProvider.KEY_ID));
				int wallpaperSource = cursor.getInt(cursor.getColumnIndex(WallpaperProvider.COLUMN_WALLPAPERSOURCE));
				cursor.getInt(cursor.getColumnIndex(WallpaperProvider.COLUMN_RESOURCESID));
				cursor.getInt(cursor.getColumnIndex(WallpaperProvider.COLUMN_SMALL_RESOURCESID));
				String fileDir = cursor.getString(cursor.getColumnIndex(WallpaperProvider.COLUMN_FILEDIR));
				String smallFileDir = cursor.getString(cursor.getColumnIndex(WallpaperProvider.COLUMN_SMALL_FILEDIR));
				int isSoap=cursor.getInt(cursor.getColumnIndex(WallpaperProvider.COLUMN_ISSOAP));
				WallpaperDetail tempWallpaperItem;

				// 3: local file wallpaper
				switch (wallpaperSource) {
				case 3:
					File fileCheck = new File(fileDir);
					File smallFileCheck = new File(smallFileDir);
					if (fileCheck.exists() && smallFileCheck.exists()) {
						tempWallpaperItem = new WallpaperDetail();
                                                tempWallpaperItem.id =Long.valueOf(id);
						tempWallpaperItem.source = 3;
						tempWallpaperItem.filePath = fileDir;
						tempWallpaperItem.thumbnailPath = smallFileDir;
						tempWallpaperItem.shakeFlag=isSoap;
						Bitmap smallBitmap = BitmapFactory.decodeFile(tempWallpaperItem.thumbnailPath);
						tempWallpaperItem.drawable = new BitmapDrawable(
								smallBitmap);
						wallpaperItemList.add(tempWallpaperItem);
					} else {
						Uri idUri = ContentUris.withAppendedId(WallpaperProvider.CONTENT_URI, id);
						cr.delete(idUri, null, null);
					}
					break;
				default:
					break;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	/**
	 * Items with an id update their existing row; items without one are inserted. One
	 * ContentValues is reused and cleared after each item so no column carries over. The shake
	 * service is told to reload.
	 */
	public static void saveWallpapers(ArrayList wallpaperItemList,
			Context context) {
		ContentResolver cr;
		cr = context.getContentResolver();
		WallpaperDetail tempWallpaperItem;
		ContentValues wallpaperItemValues = new ContentValues();
		for (int i = 0; i < wallpaperItemList.size(); i++) {
			tempWallpaperItem = (WallpaperDetail) wallpaperItemList.get(i);
			// An id comes from a row read by loadWallpapers or loadLocalWallpapers; the provider's
			// update does not touch modified, so an updated row keeps its place in the default
			// order.
			if (tempWallpaperItem.id != null) {
				wallpaperItemValues.put(WallpaperProvider.COLUMN_WALLPAPERSOURCE,tempWallpaperItem.source);
				wallpaperItemValues.put(WallpaperProvider.COLUMN_RESOURCESID,tempWallpaperItem.resourceId);
				wallpaperItemValues.put(WallpaperProvider.COLUMN_SMALL_RESOURCESID, tempWallpaperItem.smallResourceId);
				wallpaperItemValues.put(WallpaperProvider.COLUMN_FILEDIR,tempWallpaperItem.filePath);
				wallpaperItemValues.put(WallpaperProvider.COLUMN_SMALL_FILEDIR,tempWallpaperItem.thumbnailPath);
				wallpaperItemValues.put(WallpaperProvider.COLUMN_ISSOAP,tempWallpaperItem.shakeFlag);
				Uri idUri = ContentUris.withAppendedId(WallpaperProvider.CONTENT_URI, tempWallpaperItem.id);
				cr.update(idUri, wallpaperItemValues, null, null);
			} else {
				wallpaperItemValues.put(WallpaperProvider.COLUMN_WALLPAPERSOURCE,tempWallpaperItem.source);
				wallpaperItemValues.put(WallpaperProvider.COLUMN_RESOURCESID,tempWallpaperItem.resourceId);
				wallpaperItemValues.put(WallpaperProvider.COLUMN_SMALL_RESOURCESID, tempWallpaperItem.smallResourceId);
				wallpaperItemValues.put(WallpaperProvider.COLUMN_FILEDIR,tempWallpaperItem.filePath);
				wallpaperItemValues.put(WallpaperProvider.COLUMN_SMALL_FILEDIR,tempWallpaperItem.thumbnailPath);
				wallpaperItemValues.put(WallpaperProvider.COLUMN_ISSOAP,tempWallpaperItem.shakeFlag);
				// Every data column is supplied, so of the provider's defaults only created and
				// modified, the current time, are used.
				cr.insert(WallpaperProvider.CONTENT_URI,wallpaperItemValues);
			}
			wallpaperItemValues.clear();
		}
		// The shake service reloads its rotation from the shared list
		context.sendBroadcast(new Intent("com.privaria.yunlauncher.reloadwallpaper"));
	}

	/**
	 * Deletes each item's row by id; items with no id are passed over. The shake service is told to
	 * reload.
	 */
	public static void deleteWallpapers(ArrayList wallpaperItemList, Context context) {
		ContentResolver cr;
		cr = context.getContentResolver();
		WallpaperDetail tempWallpaperItem;
		ContentValues wallpaperItemValues = new ContentValues();
		for (int i = 0; i < wallpaperItemList.size(); i++) {
			tempWallpaperItem = (WallpaperDetail) wallpaperItemList.get(i);
			if (tempWallpaperItem.id != null) {
				wallpaperItemValues.put(WallpaperProvider.COLUMN_WALLPAPERSOURCE,tempWallpaperItem.source);
				wallpaperItemValues.put(WallpaperProvider.COLUMN_RESOURCESID, tempWallpaperItem.resourceId);
				wallpaperItemValues.put(WallpaperProvider.COLUMN_SMALL_RESOURCESID,tempWallpaperItem.smallResourceId);
				wallpaperItemValues.put(WallpaperProvider.COLUMN_FILEDIR,tempWallpaperItem.filePath);
				wallpaperItemValues.put(WallpaperProvider.COLUMN_SMALL_FILEDIR,tempWallpaperItem.thumbnailPath);
				wallpaperItemValues.put(WallpaperProvider.COLUMN_ISSOAP,tempWallpaperItem.shakeFlag);
				Uri idUri = ContentUris.withAppendedId(WallpaperProvider.CONTENT_URI, tempWallpaperItem.id);
				// After each delete, the provider notifies observers of this row's URI.
				cr.delete(idUri,null , null);
			}
			wallpaperItemValues.clear();
		}
		// The shake service reloads its rotation from the shared list
		context.sendBroadcast(new Intent("com.privaria.yunlauncher.reloadwallpaper"));
	}
}
