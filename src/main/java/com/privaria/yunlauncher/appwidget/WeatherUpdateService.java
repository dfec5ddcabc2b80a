/*
 * Background service that fetches weather for the configured city and stores it in default shared
 * preferences under TEMP1–3, IMG1–3 and WEATHER1. After each update it re-arms a one-shot alarm
 * that starts the service again. onStartCommand reads the city and update interval from the
 * intent, falling back to the configure screen's setting. It then either runs UpdateTask at once
 * or only schedules the next start. updateWeather writes fixed values for the city "demo", stores
 * a fetched response, or retries a failed fetch three times at 10-second spacing. City, interval,
 * alarm manager and pending intent are static, so they are shared across service instances and
 * cancelAlarm can clear them from the widget provider.
 */
package com.privaria.yunlauncher.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.appwidget.weather.WeatherFetcher;

import org.json.JSONObject;

public class WeatherUpdateService extends Service {
	static String TAG = "WeatherUpdateService";
	/**
	 * Milliseconds between updates; -1 until the first start command computes it.
	 */
	private static long updateInterval = -1;
	/**
	 * City from the previous updateWeather run, compared after a failed fetch to decide whether
	 * stored weather should be blanked.
	 */
	private static String lastCity = "";
	static String city = "";
	private static AlarmManager alarmManager = null;
	private static PendingIntent pendingIntent = null;

	/**
	 * Consecutive failed fetches, kept between 0 and 3 by updateWeather.
	 */
	private int retryCount = 0;

	public static void cancelAlarm() {
		if (alarmManager != null && pendingIntent != null)
			alarmManager.cancel(pendingIntent);
		alarmManager = null;
		pendingIntent = null;
	}

	/**
	 * 闹钟调度
	 * 
	 * @param context
	 * @param when
	 */
	private static void scheduleAlarm(Context context, long when) {
		final long now = System.currentTimeMillis();
		// Times already past are clamped to now, so the alarm fires immediately.
		if (when <= now) {
			when = now;
		}
		Intent intent = new Intent();
		intent.setClass(context, WeatherUpdateService.class);
		// now we have an Intent to launch ourselves as a service...
		try {
			if (alarmManager == null)
				alarmManager = (AlarmManager) context
						.getSystemService(ALARM_SERVICE);
			if (pendingIntent == null)
				pendingIntent = PendingIntent.getService(context, 0, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
			// AlarmManager.set with the same PendingIntent replaces any earlier alarm, so at most
			// one restart is ever pending. An RTC alarm does not wake a sleeping device.
			alarmManager.set(AlarmManager.RTC, when, pendingIntent);
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	private void convertCityToChinese() {
		CharSequence[] cities = getResources().getTextArray(
				R.array.entryvalues_city_preference);
		CharSequence[] cities_cn = getResources().getTextArray(
				R.array.entryvalues_city_preference_cn);
		if (null == cities || cities == null) {
			return;
		}
		// Finds the city's index in the plain value list and swaps in the entry at the same index
		// of the _cn list. If the _cn list is shorter, the condition fails at the first index and
		// nothing is converted.
		for (int i = cities.length - 1; i >= 0 && i < cities_cn.length; i--) {
			if (cities[i].equals(city)) {
				city = cities_cn[i].toString();
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(this).edit();
				// Written under both PREF_CITY and CITY so that later readers see the converted
				// value.
				editor.putString("PREF_CITY", city);
				editor.putString("CITY", city);
				editor.commit();
				break;
			}
		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// A missing extra counts as true, so the alarm's intent, which carries no extras, always
		// triggers an immediate update.
		boolean updateImmediately = intent.getBooleanExtra(
				"IMMEDIATE_UPDATE_WEATHER", true);
		// An intent without PREF_CITY leaves city null here.
		city = intent.getStringExtra("PREF_CITY");
		if (null == city) {
			long updateRate = intent.getLongExtra("PREF_UPDATE", -1);
			if (updateRate != -1) {
				// PREF_UPDATE arrives in minutes; for example, 30 becomes 30 × 60 × 1000 =
				// 1,800,000 ms.
				updateInterval = updateRate * 60 * 1000;
			} else {
				updateInterval = WeatherWidgetConfigure
						.getUpdateIntervalMillis(this);
			}
		}
		Log.i(TAG, "onStartCommand, mInterval=" + updateInterval);
		if (updateImmediately) {
			new UpdateTask(this).execute();
		} else
			// 稍后更新
			scheduleAlarm(this, System.currentTimeMillis() + updateInterval);
		// Not restarted by the system if killed; the alarm is what brings the service back.
		return Service.START_NOT_STICKY;
	}

	public final void updateWeather() {
		Log.i(TAG, "##running city= " + city);
		if (city != null) { // 如果城市不为空，更新天气数据
			// Values starting with "1" are used as they are; any other value is first mapped
			// through convertCityToChinese.
			if (!city.startsWith("1")) {
				convertCityToChinese();
			}
			if (city.equals("demo")) { // 演示模式
				retryCount = 0;
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(this).edit();
				editor.putString("TEMP1", "10~-5");
				editor.putString("IMG1", "0");
				editor.putString("TEMP2", "10~-5");
				editor.putString("IMG2", "0");
				editor.putString("TEMP3", "10~-5");
				editor.putString("IMG3", "0");
				editor.putString("WEATHER1", "sun");
				editor.commit();
				scheduleAlarm(this, System.currentTimeMillis() + updateInterval);
			} else { // 正常模式
				SharedPreferences.Editor editor = PreferenceManager
						.getDefaultSharedPreferences(this).edit();
				JSONObject json = WeatherFetcher.fetchWeather(city);
				if (json != null) {
					// A missing key throws before commit, so nothing from this response is saved;
					// the next update is still scheduled.
					try {
						editor.putString("TEMP1", json.getString("temp1"));
						editor.putString("IMG1", json.getString("img1"));
						editor.putString("TEMP2", json.getString("temp2"));
						editor.putString("IMG2", json.getString("img3"));
						editor.putString("TEMP3", json.getString("temp3"));
						editor.putString("IMG3", json.getString("img5"));
						editor.putString("WEATHER1", json.getString("weather1"));
						editor.commit();
						retryCount = 0;
						scheduleAlarm(this, System.currentTimeMillis()
								+ updateInterval);
					} catch (Exception e) {
						scheduleAlarm(this, System.currentTimeMillis()
								+ updateInterval);
					}
				} else {
					// retry
					if (!lastCity.equals(city)) { // 和当前配置不一致，清空
						editor.putString("TEMP1", "");
						editor.putString("IMG1", "");
						editor.putString("TEMP2", "");
						editor.putString("IMG2", "");
						editor.putString("TEMP3", "");
						editor.putString("IMG3", "");
						editor.putString("WEATHER1", "");
						editor.commit();
					}
					// Trace: the first three failures raise retryCount to 1, 2 and 3, each with a
					// 10-second retry; the fourth resets it to 0 and waits the full interval.
					if (retryCount < 3) {
						Log.i(TAG, "trial =" + retryCount);
						retryCount++;
						scheduleAlarm(this,
								System.currentTimeMillis() + 10 * 1000);
					} else {
						retryCount = 0;
						scheduleAlarm(this, System.currentTimeMillis()
								+ updateInterval);
					}
				}
			}
			// Updated after every run, so stored weather is blanked only on the first failed fetch
			// after the city changes.
			lastCity = city;
			Log.i(TAG, "##running end city= " + city);
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
