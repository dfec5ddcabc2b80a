/*
 * Background thread that saves a bitmap as a wallpaper and writes the shared LocalBmpAdd wallpaper
 * list. It then reloads that list from local storage and updates the shared count.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;

final class BitmapSaveThread extends Thread {

	private LocalBmpAdd owner;
	private final Bitmap bitmap;
	private final Handler handler;
	private final Context context;
	private final File file;

	public BitmapSaveThread(LocalBmpAdd owner, Bitmap bitmap, Handler handler, Context context, File file) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.handler = handler;
		this.context = context;
		this.file = file;
	}

	public final void run() {
		try {
			LocalBmpAdd.saveWallpaper(owner, bitmap);
			WallpaperModel.saveWallpapers(LocalBmpAdd.wallpapers, owner);
			// The list is cleared before the reload so loaded entries are not appended to the old
			// ones.
			LocalBmpAdd.wallpapers.clear();
			WallpaperModel.loadLocalWallpapers(LocalBmpAdd.wallpapers, owner);
			LocalBmpAdd.wallpaperCount = LocalBmpAdd.wallpapers.size();
		} catch (Exception e) {
		} finally {
			// This is sent even after a swallowed failure, so LocalBmpHandler's case 1 still
			// dismisses the progress dialog and closes the screen.
			handler.sendEmptyMessage(1);
			file.delete();
		}

	}
}
