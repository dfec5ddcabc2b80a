/*
 * Returns fixed resource names for theme elements such as the wallpaper, home button, dock icons
 * and preview images. Each getter returns a constant, so the class holds no state and every
 * instance gives the same names.
 */
package com.privaria.yunlauncher.soapwallpaper;

/**
 * 资源文件名集合
 */
public class ThemeResources {

	public String getScreenPoint() {
		return "screenpoint";
	}

	public String getWallpaper() {
		return "default_wallpaper";
	}

	public String getHomeButtonName() {
		return "home_button";
	}

	public String getDefaultWallpaperPreviewName() {
		return "default_wallpaper2_preview";
	}

	public String getDrawerBackgroundName () {
		return "dx_dockbar_backgroud_drawer_port";
	}
	
	public String getTrayGridIconName() {
		return "ic_tray_grid";
	}
	
	public String getContactIconName() {
		return "mainicon_contact";
	}
	
	public String getBrowserIconName() {
		return "mainicon_browser";
	}
	
	public String getCallIconName() {
		return "mainicon_call";
	}
	
	public String getSmsIconName() {
		return "mainicon_sms";
	}

	public String getThemeTitle() {
		return "theme_title";
	}
	
	/**
	 * A new array is made on each call, so a caller that changes it affects no other caller.
	 */
	public String[] getThemePreviewNames() {
		return new String[]{"theme_preview_theme_default_sys_1", "theme_preview_theme_default_sys_2", "theme_preview_theme_default_sys_3"};
	}
	
	public String getLauncherPreviewName () {
		return "theme_preview_launcher_default_sys";
	}
}
