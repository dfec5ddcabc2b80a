package com.privaria.yunlauncher;

import com.privaria.yunlauncher.soapwallpaper.UpdateChecker;

/**
 * The first update check after the launcher's first start; it asks only when there is a newer
 * version.
 */
final class ScheduledUpdateRunnable implements Runnable {
	private Launcher launcher;

	ScheduledUpdateRunnable(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void run() {
		new UpdateChecker(launcher).checkUpdate(true);
	}
}
