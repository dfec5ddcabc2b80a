package com.privaria.yunlauncher.appwidget;

import android.content.Intent;
import android.preference.Preference;

/**
 * The update-rate setting: sends the new rate in minutes, as the long WeatherUpdateService reads,
 * so the next update is scheduled one new interval ahead.
 */
final class UpdateRatePreferenceListener implements Preference.OnPreferenceChangeListener {

	private WeatherWidgetConfigure wc;

	UpdateRatePreferenceListener(WeatherWidgetConfigure wc) {
		this.wc = wc;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Intent intent = new Intent();
		intent.setClass(wc, WeatherUpdateService.class);
		intent.putExtra("IMMEDIATE_UPDATE_WEATHER", false);
		intent.putExtra("PREF_UPDATE", Long.parseLong(newValue.toString()));
		wc.startService(intent);
		return true;
	}
}
