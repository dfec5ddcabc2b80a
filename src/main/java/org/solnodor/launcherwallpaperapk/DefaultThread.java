/*
 * Runs off the main thread to write the bundled default wallpaper files, store one wallpaper entry
 * for each default image and send the reload-wallpaper broadcast so that listeners pick up the new
 * list.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.Context;
import android.content.Intent;

import com.privaria.yunlauncher.soapwallpaper.WallpaperDetail;

import java.util.ArrayList;

final class DefaultThread extends Thread {
	private WallpaperListModel model;

	DefaultThread(WallpaperListModel model) {
		this.model = model;
	}
	
	@Override
	public final void run() {
		ArrayList wallpapers = new ArrayList();
		// Missing default files are written before entries pointing at them are saved; entries are
		// added for every index even if a write failed.
		model.saveDefaultImages();
		for (int i = 0; i < model.defaultResources.length; ++i) {
			WallpaperDetail detailItem = new WallpaperDetail();
			detailItem.source = 3;
			// Entry i points at defaultDir + i + ".jpg", the same name saveDefaultImages uses, and
			// the thumbnail path reuses the full image.
			detailItem.filePath = WallpaperListModel.defaultDir + i + ".jpg";
			detailItem.thumbnailPath = WallpaperListModel.defaultDir + i + ".jpg";
			detailItem.shakeFlag = 1;
			wallpapers.add(detailItem);
		}
		Context context = model.app.getApplicationContext();
		WallpaperModel.saveWallpapers(wallpapers, context);
		Intent intent = new Intent("com.privaria.yunlauncher.reloadwallpaper");
		context.sendBroadcast(intent);
	}
}
