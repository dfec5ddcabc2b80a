package com.privaria.yunlauncher.appwidget;

import android.preference.Preference;

/**
 * The time-format setting: hands the chosen pattern (hhmm or kkmm) to the widget and redraws it.
 */
final class TimeFormatPreferenceListener implements Preference.OnPreferenceChangeListener {

	private WeatherWidgetConfigure wc;

	TimeFormatPreferenceListener(WeatherWidgetConfigure wc) {
		this.wc = wc;
	}

	public boolean onPreferenceChange(Preference preference, Object newValue) {
		WeatherWidgetProvider.setTimeFormat(newValue.toString());
		WeatherWidgetProvider.updateAllWidgets(wc);
		return true;
	}
}
