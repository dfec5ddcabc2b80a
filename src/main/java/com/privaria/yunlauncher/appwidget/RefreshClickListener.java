/*
 * Click handler for a refresh control. Only when refreshFrame is -1 does it start an immediate
 * weather update, set refreshFrame to 0 and post message 1 to refreshHandler after 100 ms.
 */
package com.privaria.yunlauncher.appwidget;

import android.content.Intent;
import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	private WeatherFuture future;

	RefreshClickListener(WeatherFuture weatherFuture) {
		this.future = weatherFuture;
	}

	@Override
	public final void onClick(View paramView) {
		// Clicks while refreshFrame is not -1 are ignored, which keeps a refresh from being
		// started twice.
		if (future.refreshFrame == -1) {
			Intent intent = new Intent();
			intent.setClass(future, WeatherUpdateService.class);
			intent.putExtra("IMMEDIATE_UPDATE_WEATHER", true);
			future.startService(intent);
			future.refreshFrame = 0;
			future.refreshHandler.sendMessageDelayed(
					future.refreshHandler.obtainMessage(1), 100);
		}
	}
}
