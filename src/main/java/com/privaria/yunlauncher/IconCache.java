/*
 * Caches each launcher activity's label and icon bitmap by ComponentName. An entry is built from a
 * ResolveInfo on the first request and reused after that. Every access to the map takes its lock,
 * so the loader thread and the main thread go through one instance. remove and flush discard
 * entries, so the next request builds them again.
 */
package com.privaria.yunlauncher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Titles and icons of launcher activities, one entry per component, made once and kept until
 * flush or remove.
 */
final class IconCache {
	private static final class Entry {
		CharSequence title;
		Bitmap icon;
	}

	private final Context context;
	private final PackageManager packageManager;
	private final HashMap<ComponentName, Entry> cache = new HashMap<ComponentName, Entry>();
	private Bitmap defaultIcon;

	IconCache(Context context) {
		this.context = context;
		this.packageManager = context.getPackageManager();
	}

	/**
	 * Made lazily and kept for the cache's whole life; flush and remove do not clear it.
	 */
	private Bitmap getDefaultIcon() {
		if (defaultIcon == null) {
			defaultIcon = IconHelper.toBitmap(packageManager.getDefaultActivityIcon(), context);
		}
		return defaultIcon;
	}

	void remove(ComponentName componentName) {
		synchronized (cache) {
			cache.remove(componentName);
		}
	}

	/**
	 * Empties the cache, for instance after a locale change.
	 */
	void flush() {
		synchronized (cache) {
			cache.clear();
		}
	}

	/**
	 * Loads the entry first if it is absent; the item then shares the cached Bitmap object rather
	 * than getting its own copy.
	 */
	void getTitleAndIcon(AppItem application, ResolveInfo info) {
		synchronized (cache) {
			Entry entry = cacheLocked(application.componentName, info);
			application.title = entry.title;
			application.iconBitmap = entry.icon;
		}
	}

	/**
	 * The icon of the activity the intent starts, or the system's default icon when it resolves
	 * to nothing.
	 */
	Bitmap getIcon(Intent intent) {
		synchronized (cache) {
			ComponentName component = intent != null ? intent.getComponent() : null;
			// A null intent, an implicit intent with no component, or one that resolves to no
			// activity all fall back to the default icon.
			ResolveInfo resolveInfo = intent != null ? packageManager.resolveActivity(intent, 0) : null;
			if (component == null || resolveInfo == null) {
				return getDefaultIcon();
			}
			return cacheLocked(component, resolveInfo).icon;
		}
	}

	/**
	 * Must be called with the cache lock held, so that the lookup and the put happen as one step.
	 */
	private Entry cacheLocked(ComponentName componentName, ResolveInfo info) {
		Entry entry = cache.get(componentName);
		if (entry == null) {
			entry = new Entry();
			cache.put(componentName, entry);
			entry.title = info.loadLabel(packageManager);
			// When loadLabel gives null, the activity's class name is used as the title.
			if (entry.title == null) {
				entry.title = info.activityInfo.name;
			}
			Drawable drawable = info.activityInfo.loadIcon(packageManager);
			// A null drawable falls back to the shared default bitmap, so several entries can hold
			// the same Bitmap object.
			entry.icon = drawable != null ? IconHelper.toBitmap(drawable, context) : getDefaultIcon();
		}
		return entry;
	}
}
