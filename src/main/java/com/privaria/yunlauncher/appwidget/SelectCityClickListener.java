/*
 * Click handler that opens the city selection activity from the WeatherFuture screen and then
 * finishes that screen, so it is not left on the back stack.
 */
package com.privaria.yunlauncher.appwidget;

import android.content.Intent;
import android.view.View;

final class SelectCityClickListener implements View.OnClickListener { //选择城市监听器
	private WeatherFuture future;

	SelectCityClickListener(WeatherFuture weatherFuture) {
		this.future = weatherFuture;
	}

	@Override
	public final void onClick(View paramView) {
		Intent intent = new Intent();
		intent.setClass(future, SelectCity.class);
		future.startActivity(intent);
		future.finish();
	}
}
