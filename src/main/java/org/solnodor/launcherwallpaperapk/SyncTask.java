/*
 * Adds the items of a load page that are not yet installed to the stored wallpaper list, then
 * refills the activity's installed list and sends the reload-wallpaper broadcast. All of the work
 * runs in run on whatever thread executes the task.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.Context;
import android.content.Intent;

import com.privaria.yunlauncher.soapwallpaper.WallpaperDetail;

import java.util.ArrayList;

final class SyncTask implements Runnable {
	SyncTask(WallpaperImageLoader holder, ArrayList src, WallpaperLoadPageViewGroup group) {
		this.holder = holder;
		items = src;
		this.group = group;
		// The context is taken once from the group's view at construction and reused for saving
		// and broadcasting.
		context = group.getContext();
		target = new ArrayList();
	}

	private WallpaperImageLoader holder;
	private WallpaperLoadPageViewGroup group;
	private ArrayList items;
	private Context context;
	private ArrayList target;
	
	@Override
	public final void run() {
		// Each item is compared with every installed entry, so the cost grows with items times
		// installed wallpapers.
		for (int i = 0; i < items.size(); ++i) {
			WallpaperItem item = (WallpaperItem) items.get(i);
			boolean found = false;
			// An item counts as installed when its file path equals the filePath of an installed
			// wallpaper.
			for (int j = 0; j < group.activity.installedWallpapers.size(); ++j) {
				WallpaperDetail wallpaper = (WallpaperDetail) group.activity.installedWallpapers.get(j);
				String itemName = item.file.getPath();
				if (itemName.equals(wallpaper.filePath)) {
					found = true;
					break;
				}
			}
			if (!found) {
				WallpaperDetail detailItem = new WallpaperDetail();
				// New entries use the same source, shakeFlag and thumbnailPath-as-filePath values that DefaultThread
				// writes.
				detailItem.source = 3;
				detailItem.filePath = item.file.getPath();
				detailItem.thumbnailPath = item.file.getPath();
				detailItem.shakeFlag = 1;
				target.add(detailItem);
			}
		}
		// Only the new entries go to saveWallpapers; the installed list is then cleared and
		// refilled through loadSoapWallpapers before the broadcast, so the activity's list
		// reflects the save.
		WallpaperModel.saveWallpapers(target, context);
		group.activity.installedWallpapers.clear();
		WallpaperModel.loadSoapWallpapers(group.activity.installedWallpapers, context);
		Intent intent = new Intent("com.privaria.yunlauncher.reloadwallpaper");
		context.sendBroadcast(intent);
	}

}
