package com.privaria.yunlauncher;

import android.os.AsyncTask;

final class GcLauncherTask extends AsyncTask {
	private Launcher launcher;

	GcLauncherTask(Launcher paramLauncher) {
		this.launcher = paramLauncher;
	}

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject) {
		this.launcher.runGarbageCollection();
		return null;
	}
}
