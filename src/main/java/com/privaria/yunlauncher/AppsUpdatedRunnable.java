package com.privaria.yunlauncher;

import java.util.ArrayList;

/**
 * Tells the callbacks which apps changed. permanent is false when the apps only went away with
 * their storage; the callbacks take the list either way.
 */
final class AppsUpdatedRunnable implements Runnable {
	private final PackageChangeRunnable change;
	private final LauncherCallbacks callbacks;
	private final ArrayList<AppItem> apps;
	private final boolean permanent;

	AppsUpdatedRunnable(PackageChangeRunnable change, LauncherCallbacks callbacks, ArrayList<AppItem> apps,
			boolean permanent) {
		this.change = change;
		this.callbacks = callbacks;
		this.apps = apps;
		this.permanent = permanent;
	}

	@Override
	public final void run() {
		callbacks.bindAppsUpdated(apps);
	}
}
