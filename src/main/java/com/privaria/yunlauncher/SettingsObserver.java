package com.privaria.yunlauncher;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * The favorites changed. While the launcher is away (a move, a restore) its screens are
 * loaded again when it comes back.
 */
final class SettingsObserver extends ContentObserver {
	private Launcher launcher;

	SettingsObserver(Launcher launcher) {
		super(new Handler());
		this.launcher = launcher;
	}

	@Override
	public final void onChange(boolean selfChange) {
		launcher.markLoadOnResume();
	}
}
