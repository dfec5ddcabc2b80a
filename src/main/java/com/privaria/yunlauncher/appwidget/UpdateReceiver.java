package com.privaria.yunlauncher.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On com.privaria.yunlauncher.update.finished shows the new weather and stops the refresh
 * spinner (LoadingAnimHandler stops once refreshFrame is negative).
 */
final class UpdateReceiver extends BroadcastReceiver {

	private WeatherFuture future;

	UpdateReceiver(WeatherFuture future) {
		this.future = future;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		future.updateWeatherViews();
		future.refreshFrame = -1;
	}
}
