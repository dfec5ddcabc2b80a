package com.privaria.yunlauncher.launchertheme;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The current theme and the theme waiting for its package to be installed, both kept in the
 * preferences file the Launcher listens to. A theme is a preset ("Default theme0" to "Default
 * theme2") or the package name of an installed theme APK. Also the network check the theme and
 * wallpaper screens share; it uses the application context that the application hands it at start.
 */
public final class LauncherThemeManager {
	private static final String PREFS_NAME = "launcher.preferences.17vee";
	private static final String KEY_THEME = "theme_package_name";
	private static final String KEY_PENDING_THEME = "pending_theme_package_name";
	private static final String KEY_THEME_CHANGED = "isThemePackageNameChange";
	private static final String PRESET_PREFIX = "Default theme";

	private static Context appContext;

	private LauncherThemeManager() {
	}

	/** Keeps the application context the network check answers from. */
	public static void setContext(Context context) {
		appContext = context.getApplicationContext();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getThemeName(Context context, String defaultTheme) {
		return getPreferences(context).getString(KEY_THEME, defaultTheme);
	}

	public static void setThemeName(Context context, String theme) {
		getPreferences(context).edit().putString(KEY_THEME, theme).commit();
	}

	public static boolean isThemeKey(String key) {
		return KEY_THEME.equals(key);
	}

	/**
	 * A preset or an installed package becomes the current theme, and its wallpaper is applied
	 * once; a package not installed yet waits until it is.
	 */
	public static void applyTheme(Context context, String theme) {
		SharedPreferences prefs = getPreferences(context);
		if (!theme.startsWith(PRESET_PREFIX)) {
			try {
				context.getPackageManager().getPackageInfo(theme, 0);
			} catch (PackageManager.NameNotFoundException e) {
				prefs.edit().putString(KEY_PENDING_THEME, theme).commit();
				return;
			}
		}
		prefs.edit().putInt(KEY_THEME_CHANGED, 1).putString(KEY_THEME, theme).commit();
	}

	public static String getThemePackage(Context context, String defaultPackage) {
		return getPreferences(context).getString(KEY_PENDING_THEME, defaultPackage);
	}

	public static void clearTheme(Context context, String packageName) {
		getPreferences(context).edit().putString(KEY_PENDING_THEME, packageName).commit();
	}

	/**
	 * The connected active network, or null when offline.
	 */
	public static NetworkInfo getNetworkInfo() {
		if (appContext == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) appContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return null;
		}
		return info;
	}
}
