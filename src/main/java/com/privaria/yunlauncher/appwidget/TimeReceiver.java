package com.privaria.yunlauncher.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the weather widgets on each minute tick and on time or time-zone changes, so the flip
 * clock follows the time.
 */
final class TimeReceiver extends BroadcastReceiver {

	private TimeUpdateService service;

	TimeReceiver(TimeUpdateService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		WeatherWidgetProvider.updateAllWidgets(service);
	}
}
