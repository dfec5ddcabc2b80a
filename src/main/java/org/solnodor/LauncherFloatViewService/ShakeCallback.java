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

		// Search forward (wrapping around) for the next wallpaper marked with order 1
		start = service.wallpaperIndex++;
		while (service.wallpaperIndex != start) {
			if (service.wallpaperIndex >= service.wallpapers.size()) {
				service.wallpaperIndex = 0;
			}
			wallpaper = (WallpaperDetail) service.wallpapers.get(service.wallpaperIndex);
			if (wallpaper.order == 1) {
				break;
			} else if (wallpaper.order == -1) {
				service.wallpaperIndex++;

				if (service.wallpaperIndex == service.wallpapers.size()) {
					service.wallpaperIndex = 0;
				}
			}
		}

		// After a full lap with no other order-1 entry, the index is back at start and the current
		// entry is kept. With 4 entries and index 3, entries 0, 1 and 2 are checked first.
		if (service.wallpaperIndex == start) {
			wallpaper = (WallpaperDetail) service.wallpapers.get(start);
		}

		try {
			if (wallpaper != null & wallpaper.order == 1) {
				// Width 1 means height holds a resource id. Width 3 means name is a file path.
				// Other widths leave the wallpaper unchanged.
				if (wallpaper.width == 1) {
					wallpaperManager.setResource(wallpaper.height);
				} else if (wallpaper.width == 3) {
					FileInputStream fis = new FileInputStream(wallpaper.name);
					wallpaperManager.setStream(fis);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
