/*
 * While running, keeps a TimeReceiver registered for minute ticks, time changes and time-zone
 * changes. When destroyed, it unregisters the receiver and starts itself again if
 * WeatherWidgetProvider reports being enabled. Binding returns null, so the service can only be
 * started, not bound.
 */
package com.privaria.yunlauncher.appwidget;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class TimeUpdateService extends Service {
	/** Logging tag */
	static String logTag = "TimeUpdateService";

	/**
	 * Held so onDestroy can unregister the same instance that onCreate registered.
	 */
	private static BroadcastReceiver timeReceiver;

	@Override
	public void onCreate() {
		Log.i(logTag, "onCreate");
		super.onCreate();

		timeReceiver = new TimeReceiver(this);

		IntentFilter intentFilter = new IntentFilter();

		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

		registerReceiver(timeReceiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		Log.i(logTag, "onDestroy");
		super.onDestroy();

		unregisterReceiver(timeReceiver);

		// This restart keeps the receiver registered for as long as the weather widget is enabled.
		if (WeatherWidgetProvider.isEnabled()) {
			Intent intent = new Intent();
			intent.setClass(this, TimeUpdateService.class);
			this.startService(intent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
