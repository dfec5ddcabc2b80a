/*
 * Settings screen for the weather widget's time format (PREF_TIMR), city (PREF_CITY) and update
 * rate (PREF_UPDATE), plus static helpers that other classes use to read them. initDefaults caches
 * the default shared preferences in a static field. It also writes a default for each of the three
 * keys that is absent: 30, hhmm and 101010100. getUpdateIntervalMillis turns the stored minutes
 * into milliseconds, initialising defaults first if needed. onCreate reports the widget id back as
 * the result and builds the three list preferences in code, each with its own change listener.
 */
package com.privaria.yunlauncher.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import com.privaria.yunlauncher.R;

public class WeatherWidgetConfigure extends PreferenceActivity { // 系统设置
	/**
	 * Set once by initDefaults, after which initDefaults does nothing, so defaults are written at
	 * most once while this class stays loaded.
	 */
	static SharedPreferences prefs = null;
	static String TAG = "WeatherWidgetConfigure";

	/**
	 * Safe to call before the screen or the provider has run, because it initialises prefs on
	 * demand.
	 */
	public static long getUpdateIntervalMillis(Context context) {
		if (prefs == null) {
			initDefaults(context);
		}
		// Stored as a string by the list preference; for example, "30" gives 60,000 × 30 =
		// 1,800,000 ms. Long.parseLong throws on text that is not a number.
		String minutes = prefs.getString("PREF_UPDATE", "30");
		long updateMinutes = Long.parseLong(minutes);
		return 60 * 1000 * updateMinutes;
	}

	public static void initDefaults(Context context) {
		if (prefs == null) {
			prefs = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = prefs.edit();

			// Reading with "-1" as the fallback tells an absent key apart from any real choice.
			if (prefs.getString("PREF_UPDATE", "-1").equals("-1")) {
				editor.putString("PREF_UPDATE", "30");
			}

			if (prefs.getString("PREF_TIMR", "-1").equals("-1")) {
				editor.putString("PREF_TIMR", "hhmm");
			}
			if (prefs.getString("PREF_CITY", "-1").equals("-1")) {
				editor.putString("PREF_CITY", "101010100");
			}
			// One commit covers whichever defaults were added in this call.
			editor.commit();
		}
		return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// As the widget's configuration screen it hands back the widget id it was started for,
		// so the launcher places that widget when the screen closes.
		setResult(RESULT_OK, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1)));

		initDefaults(this); // 初始化默认数据
		// 选项屏幕
		PreferenceScreen screen = this.getPreferenceManager()
				.createPreferenceScreen(this);

		// 时间格式
		PreferenceCategory timeCat = new PreferenceCategory(this);
		timeCat.setTitle(R.string.time_preference);
		screen.addPreference(timeCat);

		ListPreference timeFormat = new ListPreference(this);
		timeFormat.setOnPreferenceChangeListener(new TimeFormatPreferenceListener(
				this));
		timeFormat.setEntries(R.array.entries_time_format_preference);
		timeFormat
				.setEntryValues(R.array.entryvalues_time_format_preference);
		timeFormat.setDialogTitle(R.string.dialog_title_time_preference);
		timeFormat.setKey("PREF_TIMR");
		// Setting the stored value makes the dialog open with the current choice checked.
		String _timeFormat = prefs.getString("PREF_TIMR", "hhmm");
		timeFormat.setValue(_timeFormat);
		timeFormat.setTitle(R.string.title_time_preference);
		timeFormat.setSummary(R.string.summary_time_preference);
		timeCat.addPreference(timeFormat);

		// city
		PreferenceCategory cityCat = new PreferenceCategory(this);
		cityCat.setTitle(R.string.city_preference);
		screen.addPreference(cityCat);
		ListPreference cityPref = new ListPreference(this);
		cityPref.setEntries(R.array.entrys_city_preference);
		// The names shown come from entrys_city_preference, but the value saved is the _cn entry
		// at the same index. WeatherUpdateService and getCityName rely on this index pairing
		// between the lists.
		cityPref.setEntryValues(R.array.entryvalues_city_preference_cn);
		cityPref.setOnPreferenceChangeListener(new CityPreferenceListener(this));
		cityPref.setDialogTitle(R.string.dialog_title_city_preference);
		cityPref.setKey("PREF_CITY");
		cityPref.setTitle(R.string.title_city_preference);
		cityPref.setSummary(R.string.summary_city_preference);

		// Same fallback as the default initDefaults writes, so the two agree before the first
		// commit is visible.
		String _city = prefs.getString("PREF_CITY", "101010100");
		cityPref.setValue(_city);

		cityCat.addPreference(cityPref);

		// 更新频率
		PreferenceCategory updateCat = new PreferenceCategory(this);
		updateCat.setTitle(R.string.update_rate_preferences);
		screen.addPreference(updateCat);
		ListPreference listPref = new ListPreference(this);
		listPref.setOnPreferenceChangeListener(new UpdateRatePreferenceListener(
				this));
		listPref.setEntries(R.array.entries_update_rate_preference);
		listPref.setEntryValues(R.array.entryvalues_update_rate_preference);
		listPref.setDialogTitle(R.string.dialog_title_update_rate_preference);
		listPref.setKey("PREF_UPDATE");

		// Falls back to 30, the same as initDefaults and getUpdateIntervalMillis.
		String _update = prefs.getString("PREF_UPDATE", "30");
		listPref.setTitle(R.string.title_update_rate_preference);
		listPref.setValue(_update);
		listPref.setSummary(R.string.summary_update_rate_preference);
		updateCat.addPreference(listPref);

		// Nothing is shown until the built screen is installed here, after all three categories
		// are filled.
		setPreferenceScreen(screen);
	}

}
