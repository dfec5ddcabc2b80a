package com.privaria.yunlauncher;

import android.os.AsyncTask;

final class LoadDataTask extends AsyncTask {
	private Launcher launcher;

	LoadDataTask(Launcher paramLauncher) {
		this.launcher = paramLauncher;
	}

	@Override
	protected final Object doInBackground(Object[] paramArrayOfObject) {
		LoadedData localLoadedData = new LoadedData();
		Launcher.readConfiguration(this.launcher, localLoadedData);
		return localLoadedData;
	}

	@Override
	protected final void onPostExecute(Object paramObject) {
		Launcher.prefs = (LoadedData) paramObject;
		this.launcher.bindHotseats();
	}
}
