package com.privaria.yunlauncher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

/**
 * An installed application as the drawer shows it (itemType 0), or one of the drawer's own
 * entries (-111 the memory-clear item, 2 the store placeholder), which have no component.
 */
class AppItem extends ItemInfo {
	CharSequence title;
	Bitmap iconBitmap;
	ComponentName componentName;
	Intent intent;
	boolean systemApp;
	/** Launch count from the "17veeAppFreq" preferences, set by the drawer's frequency sort. */
	Integer launchCount;
	/** Install time, set by the drawer's newest-installs sort. */
	Long installTime;

	AppItem(int itemType, Bitmap icon, String title) {
		this.itemType = itemType;
		this.iconBitmap = icon;
		this.title = title;
	}

	/**
	 * The launcher activity info resolves to, with its label and icon from the cache.
	 */
	AppItem(ResolveInfo info, IconCache iconCache) {
		itemType = 0;
		componentName = new ComponentName(info.activityInfo.applicationInfo.packageName,
				info.activityInfo.name);
		intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(componentName);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		systemApp = (info.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		iconCache.getTitleAndIcon(this, info);
	}

	/**
	 * A home-screen shortcut that starts this application.
	 */
	ShortcutItem toShortcutItem() {
		ShortcutItem shortcut = new ShortcutItem();
		shortcut.itemType = 0;
		shortcut.title = title;
		shortcut.intent = new Intent(intent);
		shortcut.setIcon(iconBitmap);
		return shortcut;
	}

	@Override
	public String toString() {
		return "AppItem(title=" + title + " component=" + componentName + ")";
	}
}
