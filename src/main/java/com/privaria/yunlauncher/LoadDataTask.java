/*
 * Reads the launcher configuration into a fresh LoadedData on a background thread. Back on the UI
 * thread, it publishes that data as Launcher.prefs and then binds the hotseats.
 */
package com.privaria.yunlauncher;

import android.os.AsyncTask;

final class LoadDataTask extends AsyncTask {
	private Launcher launcher;

	LoadDataTask(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		LoadedData data = new LoadedData();
		Launcher.readConfiguration(this.launcher, data);
		return data;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Launcher.prefs is assigned before bindHotseats is called, so binding sees the data read
		// in the background.
		Launcher.prefs = (LoadedData) result;
		this.launcher.bindHotseats();
	}
}
