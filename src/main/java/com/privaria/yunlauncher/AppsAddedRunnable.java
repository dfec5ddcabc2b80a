/*
 * Passes newly installed apps to the callbacks through finishBindingItems, copied into an ItemInfo
 * list, along with whether the model's loader is still running.
 */
package com.privaria.yunlauncher;

import java.util.ArrayList;

/**
 * Hands newly installed apps to the drawer.
 */
final class AppsAddedRunnable implements Runnable {
	private final PackageChangeRunnable change;
	private final LauncherCallbacks callbacks;
	private final ArrayList<AppItem> apps;

	AppsAddedRunnable(PackageChangeRunnable change, LauncherCallbacks callbacks, ArrayList<AppItem> apps) {
		this.change = change;
		this.callbacks = callbacks;
		this.apps = apps;
	}

	@Override
	public final void run() {
		callbacks.finishBindingItems(new ArrayList<ItemInfo>(apps), change.model.isLoaderRunning());
	}
}
