/*
 * Supplies the resource names for the default launcher theme by overriding every ThemeResources
 * getter with a constant string. The class is final and holds no state, so every call returns the
 * same names. A different theme is a separate ThemeResources subclass, as
 * IphoneLauncherThemeConfig is, and both must answer the same getters.
 */
package com.privaria.yunlauncher.launchertheme;

import com.privaria.yunlauncher.soapwallpaper.ThemeResources;

public final class DefaultLauncherThemeConfig extends
		ThemeResources {
	@Override
	public final String getLauncherPreviewName() {
		return "theme_preview_launcher_default_1";
	}

	@Override
	public final String[] getThemePreviewNames() {
		// A new three-element array is built on each call, so a caller that changes the returned
		// array does not change what later callers receive.
		String[] arrayOfString = new String[3];
		arrayOfString[0] = "theme_preview_theme_default_1";
		arrayOfString[1] = "theme_preview_theme_default_2";
		arrayOfString[2] = "theme_preview_theme_default_3";
		return arrayOfString;
	}

	@Override
	public final String getThemeTitle() {
		return "theme_title_1";
	}

	@Override
	public final String getSmsIconName() {
		return "ic_launcher_smsmms";
	}

	@Override
	public final String getCallIconName() {
		return "ic_launcher_phone";
	}

	@Override
	public final String getBrowserIconName() {
		return "ic_launcher_browser";
	}

	@Override
	public final String getContactIconName() {
		return "ic_launcher_shortcut_contact";
	}

	@Override
	public final String getTrayGridIconName() {
		return "ic_allapps_pressed";
	}

	@Override
	public final String getDrawerBackgroundName() {
		return "hotseat_bg_panel";
	}

	@Override
	public final String getDefaultWallpaperPreviewName() {
		return "inception_wallpaper_1";
	}

	@Override
	public final String getHomeButtonName() {
		return "home_button_theme1";
	}
	
	@Override
	public final String getScreenPoint() {
		return "screenpoint1";
	}

	@Override
	public final String getWallpaper() {
		return "default_wallpaper2_preview";
	}
}
