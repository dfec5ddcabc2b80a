/*
 * Runs the launcher's runGarbageCollection inside an AsyncTask's doInBackground and returns no
 * result.
 */
package com.privaria.yunlauncher;

import android.os.AsyncTask;

final class GcLauncherTask extends AsyncTask {
	private Launcher launcher;

	GcLauncherTask(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		this.launcher.runGarbageCollection();
		return null;
	}
}
