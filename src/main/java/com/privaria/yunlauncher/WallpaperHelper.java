package com.privaria.yunlauncher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The wallpaper state the Launcher keeps in "launcher.preferences.17vee".
 */
final class WallpaperHelper {
	private final Context context;

	WallpaperHelper(Context context) {
		this.context = context;
	}

	/**
	 * Makes the next WallpaperLoadTask apply the theme's wallpaper again (first run or a new
	 * version).
	 */
	void reset() {
		SharedPreferences prefs = context.getSharedPreferences("launcher.preferences.17vee", Context.MODE_PRIVATE);
		prefs.edit().putInt("isThemePackageNameChange", 1).commit();
	}
}
