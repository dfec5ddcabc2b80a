package com.privaria.yunlauncher.soapwallpaper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.app.WallpaperManager;

/**
 * Robolectric 4.18's own WallpaperManager shadow names an Android 16 class the SDK 35 runtime
 * lacks (android.app.wallpaper.WallpaperDescription), so loading it fails; this one stands in with
 * the wallpaper size LocalBmpAdd asks for.
 */
@Implements(WallpaperManager.class)
public class WallpaperManagerStandIn {

	@Implementation
	protected int getDesiredMinimumWidth() {
		return 640;
	}

	@Implementation
	protected int getDesiredMinimumHeight() {
		return 480;
	}
}
