package com.privaria.yunlauncher;

/**
 * Opens and closes the drawer through the launcher. toggle does what the home handle does;
 * reset closes the drawer at once, so a drag from it goes on over the home screen.
 */
final class AllAppsController {
	private final AllApps2D allApps;

	AllAppsController(AllApps2D allApps) {
		this.allApps = allApps;
	}

	void toggle() {
		final Launcher launcher = allApps.getLauncher();
		launcher.onClick(launcher.getHandleView());
	}

	void reset() {
		allApps.getLauncher().closeAllAppsQuick();
	}
}
