package com.privaria.yunlauncher.onkeymove;

/**
 * One row of a favorites table (this launcher's, another launcher's or the backup), as
 * LauncherMover reads it and writes it back.
 */
final class FavoriteItem {
	String id;
	String intent;
	String title;
	int iconType;
	byte[] icon;
	String iconPackage;
	String iconResource;
	int container;
	int itemType;
	int appWidgetId;
	int screen;
	int cellX;
	int cellY;
	int spanX;
	int spanY;
	String uri;
	int displayMode;
	int isShortcut;
}
