package org.solnodor.LauncherFloatViewService;

import android.app.WallpaperManager;
import android.content.Context;
import android.util.Log;

import com.privaria.yunlauncher.ShakeListener;
import com.privaria.yunlauncher.soapwallpaper.WallpaperDetail;

import java.io.FileInputStream;
import java.io.IOException;

final class ShakeCallback implements ShakeListener
{
	private ShakeWallPaperService service;
	
	ShakeCallback( ShakeWallPaperService s)
	{
		service = s;
	}
	
	@Override
	public final void onShake()
	{
		int start;
		WallpaperManager wallpaperManager;
		WallpaperDetail wallpaper = null;

		Log.i("shakeservice", "onShake");
		
		// Nothing happens while shake is disabled or while the list is empty.
		if( ( service.shakeEnabled == false) || service.wallpapers.size() <= 0)
			return;
		
		wallpaperManager = (WallpaperManager) service.getSystemService(Context.WALLPAPER_SERVICE);

		// Search forward (wrapping around) for the next wallpaper marked with shakeFlag 1
		start = service.wallpaperIndex++;
		while (service.wallpaperIndex != start) {
			if (service.wallpaperIndex >= service.wallpapers.size()) {
				service.wallpaperIndex = 0;
			}
			wallpaper = (WallpaperDetail) service.wallpapers.get(service.wallpaperIndex);
			if (wallpaper.shakeFlag == 1) {
				break;
			} else if (wallpaper.shakeFlag == -1) {
				service.wallpaperIndex++;

				if (service.wallpaperIndex == service.wallpapers.size()) {
					service.wallpaperIndex = 0;
				}
			}
		}

		// After a full lap with no other shakeFlag-1 entry, the index is back at start and the current
		// entry is kept. With 4 entries and index 3, entries 0, 1 and 2 are checked first.
		if (service.wallpaperIndex == start) {
			wallpaper = (WallpaperDetail) service.wallpapers.get(start);
		}

		try {
			if (wallpaper != null & wallpaper.shakeFlag == 1) {
				// Source 1 sets the resource resourceId, source 3 the file at filePath.
				// Other sources leave the wallpaper unchanged.
				if (wallpaper.source == 1) {
					wallpaperManager.setResource(wallpaper.resourceId);
				} else if (wallpaper.source == 3) {
					FileInputStream fis = new FileInputStream(wallpaper.filePath);
					wallpaperManager.setStream(fis);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
