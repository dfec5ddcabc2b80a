package org.solnodor.LauncherFloatViewService;

import android.app.WallpaperManager;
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
		WallpaperDetail wallpaperDeatil = null;

		Log.i("shakeservice", "onShake");
		
		// Nothing happens while shake is disabled or while the list is empty.
		if( ( service.shakeEnabled == false) || service.wallpaperPaths.size() <= 0)
			return;
		
		wallpaperManager = (WallpaperManager) service.getSystemService("wallpaper");

		// Search forward (wrapping around) for the next wallpaper marked with order 1
		start = service.wallpaperIndex++;
		while (service.wallpaperIndex != start) {
			if (service.wallpaperIndex >= service.wallpaperPaths.size()) {
				service.wallpaperIndex = 0;
			}
			wallpaperDeatil = (WallpaperDetail) service.wallpaperPaths.get(service.wallpaperIndex);
			if (wallpaperDeatil.order == 1) {
				break;
			} else if (wallpaperDeatil.order == -1) {
				service.wallpaperIndex++;

				if (service.wallpaperIndex == service.wallpaperPaths.size()) {
					service.wallpaperIndex = 0;
				}
			}
		}

		// After a full lap with no other order-1 entry, the index is back at start and the current
		// entry is kept. With 4 entries and index 3, entries 0, 1 and 2 are checked first.
		if (service.wallpaperIndex == start) {
			wallpaperDeatil = (WallpaperDetail) service.wallpaperPaths.get(start);
		}

		try {
			if (wallpaperDeatil != null & true == (wallpaperDeatil.order == 1)) {
				// Width 1 means height holds a resource id. Width 3 means name is a file path.
				// Other widths leave the wallpaper unchanged.
				if (wallpaperDeatil.width == 1) {
					wallpaperManager.setResource(wallpaperDeatil.height);
				} else if (wallpaperDeatil.width == 3) {
					FileInputStream fis = new FileInputStream(wallpaperDeatil.name);
					wallpaperManager.setStream(fis);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
