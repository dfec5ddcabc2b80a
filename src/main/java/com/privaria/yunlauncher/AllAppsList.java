/*
 * Keeps the installed launcher activities in data, at most one entry per component, and records
 * each change in added, modified and removed for the caller to take. addPackage, removePackage and
 * updatePackage ask the package manager for a package's MAIN/LAUNCHER activities and bring data in
 * line with them. The icon cache entry for a component is dropped whenever its entry goes or is
 * refreshed. clear empties all four lists together.
 */
package com.privaria.yunlauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed launcher activities. Each change also collects what it did in added, modified and
 * removed, which the caller takes and replaces with fresh lists.
 */
final class AllAppsList {
	ArrayList<AppItem> data = new ArrayList<AppItem>();
	ArrayList<AppItem> added = new ArrayList<AppItem>();
	ArrayList<AppItem> modified = new ArrayList<AppItem>();
	ArrayList<AppItem> removed = new ArrayList<AppItem>();
	private final IconCache iconCache;

	AllAppsList(IconCache iconCache) {
		this.iconCache = iconCache;
	}

	/**
	 * Adds an app unless its component is already listed.
	 */
	void add(AppItem info) {
		// A component already in data is skipped, so a repeated add neither duplicates the row nor
		// shows up again in added.
		if (findActivity(data, info.componentName) != null) {
			return;
		}
		data.add(info);
		added.add(info);
	}

	void clear() {
		data.clear();
		added.clear();
		modified.clear();
		removed.clear();
	}

	void addPackage(Context context, String packageName) {
		for (ResolveInfo info : findActivitiesForPackage(context, packageName)) {
			add(new AppItem(info, iconCache));
		}
	}

	void removePackage(String packageName) {
		// Walking from the end keeps the indexes still to visit valid while entries are removed.
		for (int i = data.size() - 1; i >= 0; i--) {
			AppItem info = data.get(i);
			if (packageName.equals(info.componentName.getPackageName())) {
				removed.add(info);
				iconCache.remove(info.componentName);
				data.remove(i);
			}
		}
	}

	/**
	 * Brings the package's apps in line with what it now declares: activities it dropped are
	 * removed, the remaining ones are refreshed and new ones added.
	 */
	void updatePackage(Context context, String packageName) {
		List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);
		// With no launcher activities left (an empty list), the whole package is treated as
		// removed by the else branch.
		if (matches.size() > 0) {
			for (int i = data.size() - 1; i >= 0; i--) {
				AppItem info = data.get(i);
				ComponentName component = info.componentName;
				// Only this package's entries whose activity is no longer declared are removed;
				// other packages are left alone.
				if (packageName.equals(component.getPackageName()) && !containsActivity(matches, component)) {
					removed.add(info);
					iconCache.remove(component);
					data.remove(i);
				}
			}
			for (ResolveInfo match : matches) {
				AppItem info = findActivity(data, new ComponentName(
						match.activityInfo.applicationInfo.packageName, match.activityInfo.name));
				if (info != null) {
					// An entry still declared has its cache entry cleared, gets its title and icon
					// set again from match, and is reported in modified.
					iconCache.remove(info.componentName);
					iconCache.getTitleAndIcon(info, match);
					modified.add(info);
				} else {
					// A newly declared activity goes through add, which also reports it in added.
					add(new AppItem(match, iconCache));
				}
			}
		} else {
			removePackage(packageName);
		}
	}

	private static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		mainIntent.setPackage(packageName);
		List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(mainIntent, 0);
		// A null result becomes an empty list, so callers can loop and check size without a null
		// test.
		return apps != null ? apps : new ArrayList<ResolveInfo>();
	}

	private static boolean containsActivity(List<ResolveInfo> apps, ComponentName component) {
		// An activity matches only when both its class name and its package name equal the
		// component's.
		for (ResolveInfo info : apps) {
			if (info.activityInfo.name.equals(component.getClassName())
					&& info.activityInfo.applicationInfo.packageName.equals(component.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	private static AppItem findActivity(ArrayList<AppItem> apps, ComponentName component) {
		for (AppItem info : apps) {
			if (info.componentName.equals(component)) {
				return info;
			}
		}
		return null;
	}
}
