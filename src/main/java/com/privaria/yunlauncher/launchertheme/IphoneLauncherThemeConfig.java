/*
 * Supplies the second theme's resource names. Every ThemeResources getter returns a fixed string,
 * in parallel with DefaultLauncherThemeConfig but with its own preview, icon, dock, wallpaper,
 * home-button and screen-point names. The class is final and keeps no state.
 */
package com.privaria.yunlauncher.launchertheme;

import com.privaria.yunlauncher.soapwallpaper.ThemeResources;

public final class IphoneLauncherThemeConfig extends
		ThemeResources {
	@Override
	public final String getLauncherPreviewName() {
		return "ip_theme_default_sys";
	}

	@Override
	public final String[] getThemePreviewNames() {
		// Each call returns a freshly filled array of three preview names, so changing one
		// returned array does not affect later calls.
		String[] arrayOfString = new String[3];
		arrayOfString[0] = "ip_theme_preview_theme_default_sys_1";
		arrayOfString[1] = "ip_theme_preview_theme_default_sys_2";
		arrayOfString[2] = "ip_theme_preview_theme_default_sys_3";
		return arrayOfString;
	}

	@Override
	public final String getThemeTitle() {
		return "theme_title_2";
	}

	@Override
	public final String getSmsIconName() {
		return "iphone_smsmms";
	}

	@Override
	public final String getCallIconName() {
		return "iphone_call";
	}

	@Override
	public final String getBrowserIconName() {
		return "iphone_browser";
	}

	@Override
	public final String getContactIconName() {
		return "iphone_contacts";
	}

	@Override
	public final String getTrayGridIconName() {
		return "iphone_allapp";
	}

	@Override
	public final String getDrawerBackgroundName() {
		return "iphone_dockbg_blank";
	}

	@Override
	public final String getDefaultWallpaperPreviewName() {
		return "iphone_theme_wallpaper";
	}

	@Override
	public final String getHomeButtonName() {
		return "home_button_theme2";
	}
	
	@Override
	public final String getScreenPoint() {
		return "screenpoint2";
	}

	@Override
	public final String getWallpaper() {
		return "default_wallpaper_3";
	}
}
