/*
 * Passes the list of uninstalled apps to the callbacks' bindAppsRemoved when run, as is, without
 * asking the loader through tryGetCallbacks first.
 */
package com.privaria.yunlauncher;

import java.util.ArrayList;

/**
 * Tells the callbacks which apps were uninstalled.
 */
final class AppsRemovedRunnable implements Runnable {
	private final PackageChangeRunnable change;
	private final LauncherCallbacks callbacks;
	private final ArrayList<AppItem> apps;

	AppsRemovedRunnable(PackageChangeRunnable change, LauncherCallbacks callbacks, ArrayList<AppItem> apps) {
		this.change = change;
		this.callbacks = callbacks;
		this.apps = apps;
	}

	@Override
	public final void run() {
		callbacks.bindAppsRemoved(apps);
	}
}
