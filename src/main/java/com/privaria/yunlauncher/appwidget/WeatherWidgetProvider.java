/*
 * App widget provider for a flip-clock and current-weather widget that keeps its two background
 * services running. updateAllWidgets rebuilds a RemoteViews for every placed instance. Each view
 * gets click targets for city selection, the forecast screen and system date settings. It also
 * gets four digit images and an am/pm image for the current time. Temperature, city, condition
 * text, icon and background come from the values WeatherUpdateService stores in shared
 * preferences. onEnabled and onUpdate start TimeUpdateService and WeatherUpdateService, and
 * onDisabled stops both and cancels the weather alarm. onReceive requests an immediate weather
 * update when a connectivity change finds a connected network, then redraws.
 */
package com.privaria.yunlauncher.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.RemoteViews;

import com.privaria.yunlauncher.R;

import java.util.Calendar;
import java.util.Date;

public class WeatherWidgetProvider extends AppWidgetProvider {
	/**
	 * These flags stop onUpdate from restarting the services on every call; only onDisabled clears
	 * them.
	 */
	private static boolean timeServiceStarted = false;
	private static boolean weatherServiceStarted = false;
	/**
	 * Cached date pattern, null until onEnabled, setTimeFormat or the first redraw fills it.
	 */
	private static String timeFormat;
	/**
	 * True from the end of onEnabled until onDisabled; exposed through isEnabled.
	 */
	private static boolean enabled = false;

	/**
	 * Any value outside 0–9 draws the 0 image.
	 */
	private static int getFlipResource(int value) { // 选择时间的数字
		switch (value) {
		case 0:
			return R.drawable.flip_0;
		case 1:
			return R.drawable.flip_1;
		case 2:
			return R.drawable.flip_2;
		case 3:
			return R.drawable.flip_3;
		case 4:
			return R.drawable.flip_4;
		case 5:
			return R.drawable.flip_5;
		case 6:
			return R.drawable.flip_6;
		case 7:
			return R.drawable.flip_7;
		case 8:
			return R.drawable.flip_8;
		case 9:
			return R.drawable.flip_9;
		default:
			return R.drawable.flip_0;
		}
	}

	// 获得城市名称
	private static String getCityName(String code, Context context) {
		// Finds the stored value's index in the code list, choosing the _cn list for values
		// starting with "1", and returns the display name at that index. A null or unmatched value
		// gives an empty string.
		CharSequence[] city = context.getResources().getTextArray(
				R.array.entrys_city_preference);
		String _city = null;
		if (code == null) {
			_city = "";
		} else {
			int id = code.startsWith("1") ? R.array.entryvalues_city_preference_cn
					: R.array.entryvalues_city_preference;
			CharSequence[] cityCode = context.getResources().getTextArray(id);
			int position = -1;
			if (cityCode != null) {
				// The loop runs downward without stopping at a match, so a value listed twice
				// resolves to its lowest index.
				for (int i = cityCode.length - 1; i >= 0; i--) {
					if (cityCode[i].equals(code))
						position = i;
				}
			}
			if (position == -1) {
				_city = "";
			} else {
				_city = city[position].toString();
			}
		}
		return _city;
	}

	// 刷新所有窗体组件
	public static void updateAllWidgets(Context context) {
		Log.i("WeatherWidgetProvider", "begin updateAllWidget");
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		// Get all ids
		ComponentName thisWidget = new ComponentName(context,
				WeatherWidgetProvider.class);
		// With no widget placed the array is empty and nothing is drawn.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		// 遍历所有的窗体组件
		for (int widgetId : allWidgetIds) {
			Log.i("WeatherWidgetProvider", "view is null");
			// A fresh RemoteViews each pass, so every update sets the widget's full state rather
			// than patching it.
			RemoteViews view = new RemoteViews(context.getPackageName(),
					R.layout.sys_widget_layout);

			// 关联监听事件
			{
				Intent piSelect = new Intent();
				piSelect.setClass(context, SelectCity.class);
				// All three PendingIntents use request code 0, yet they stay distinct because
				// their target components differ.
				PendingIntent selectPending = PendingIntent.getActivity(context, 0,
						piSelect, PendingIntent.FLAG_UPDATE_CURRENT);
				view.setOnClickPendingIntent(R.id.date, selectPending);
				view.setOnClickPendingIntent(R.id.week, selectPending);
				view.setOnClickPendingIntent(R.id.cityandweatherlayout, selectPending);

				{

				Intent piWeather = new Intent();
				piWeather.setClass(context, WeatherFuture.class);
				PendingIntent weatherPending = PendingIntent.getActivity(context, 0,
						piWeather, PendingIntent.FLAG_UPDATE_CURRENT);

				view.setOnClickPendingIntent(R.id.weather, weatherPending);
				}

				{

				Intent piTimer = new Intent();
				// Opens the system date and time settings by explicit component and action.
				piTimer.setClassName("com.android.settings",
						"com.android.settings.DateTimeSettings");
				piTimer.setAction("android.settings.DATE_SETTINGS");
				PendingIntent timePending = PendingIntent.getActivity(context, 0,
						piTimer, PendingIntent.FLAG_UPDATE_CURRENT);
				view.setOnClickPendingIntent(R.id.timelayout, timePending);
				}

			}

			{
				Date now = new Date();

				// 设置源
				CharSequence _date = DateFormat.format("yyyy-MM-dd",
						now);
				// "EEE" gives the locale's short weekday name.
				CharSequence _week = DateFormat.format("EEE", now);

				CharSequence _time = null;
				// 格式化
				view.setTextViewText(R.id.date, _date);
				view.setTextViewText(R.id.week, _week);
				// 处理日期
				boolean b24hFormat = DateFormat.is24HourFormat(context);
				Integer hourLeft = 0;
				Integer hourRight = 0;
				Integer minLeft = 0;
				Integer minRight = 0;

				// The time-format setting decides; without one the system 24-hour setting does.
				// Both patterns give exactly four digits, hour then minute, which the
				// charAt(0..3) reads depend on.
				if (timeFormat == null) {
					timeFormat = PreferenceManager.getDefaultSharedPreferences(context)
							.getString("PREF_TIMR", b24hFormat ? "kkmm" : "hhmm");
				}
				// Any pattern other than "kkmm" counts as 12-hour, so the am/pm image is shown.
				b24hFormat = timeFormat.equals("kkmm");
				// Example: at 21:05, "hhmm" gives "0905" and "kkmm" gives "2105"; each character
				// then becomes one flip digit.
				_time = DateFormat.format(timeFormat, now);

				hourLeft = Integer.parseInt(String.valueOf(_time.charAt(0)));
				hourRight = Integer.parseInt(String.valueOf(_time.charAt(1)));
				minLeft = Integer.parseInt(String.valueOf(_time.charAt(2)));
				minRight = Integer.parseInt(String.valueOf(_time.charAt(3)));

				Log.i("WeatherWidgetProvider", "time=" + _time + ";hourLeft=" + hourLeft
						+ ";hourRight=" + hourRight + ";minLeft=" + minLeft
						+ ";minRight=" + minRight);
				view.setImageViewResource(R.id.hourleft,
						getFlipResource(hourLeft));
				view.setImageViewResource(R.id.hourright,
						getFlipResource(hourRight));
				view.setImageViewResource(R.id.mnleft, getFlipResource(minLeft));
				view.setImageViewResource(R.id.mnright,
						getFlipResource(minRight));
				Calendar cal = Calendar.getInstance();
				if (b24hFormat) { // 24小时模式
					// Resource 0 clears the am/pm image in 24-hour mode.
					view.setImageViewResource(R.id.ampm, 0);
				} else { // 12小时模式
					// Show ampm, determine if it is am or pm
					final int ampm = cal.get(Calendar.AM_PM);
					if (ampm == Calendar.PM) {
						view.setImageViewResource(R.id.ampm,
								R.drawable.flip_pm);
					} else {
						view.setImageViewResource(R.id.ampm,
								R.drawable.flip_am);
					}
				}
			}
			{// 天气
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(context);
				String temp1 = prefs.getString("TEMP1", "");
				// CITY trails PREF_CITY: UpdateTask writes it before each update.
				String city = prefs.getString("CITY", "");
				String img1 = prefs.getString("IMG1", "");
				String weather1 = prefs.getString("WEATHER1", "");
				view.setTextViewText(R.id.highlowtemp, temp1);
				// Shows the display name for the stored city value; an unknown value shows as
				// empty.
				view.setTextViewText(R.id.location, getCityName(city, context));
				view.setTextViewText(R.id.condition, weather1);
				Log.i("WeatherWidgetProvider", "parseCondition2ResId:condition=" + img1);
				// An empty IMG1 means no stored weather, so the offline icon shows. Codes 0, 1 and
				// 2 switch to night icons when isNight holds, and any code not listed falls back
				// to partly sunny.
				view.setImageViewResource(
						R.id.weather,
						img1.equals("") ? R.drawable.weather_offline : img1
								.equals("0") ? (isNight() ? R.drawable.weather_sunny_n
								: R.drawable.weather_sunny)
								: img1.equals("1") ? (isNight() ? R.drawable.weather_mostly_sunny_n
										: R.drawable.weather_mostly_sunny)
										: img1.equals("2") ? (isNight() ? R.drawable.weather_mostly_cloudy_n
												: R.drawable.weather_mostly_cloudy)
												: img1.equals("18") ? R.drawable.weather_haze
														: img1.equals("7")
																|| img1.equals("21") ? R.drawable.weather_light_rain
																: img1.equals("8")
																		|| img1.equals("9")
																		|| img1.equals("22")
																		|| img1.equals("23") ? R.drawable.weather_rain
																		: img1.equals("10")
																				|| img1.equals("11")
																				|| img1.equals("24") ? R.drawable.weather_storm
																				: img1.equals("3")
																						|| img1.equals("4")
																						|| img1.equals("5") ? R.drawable.weather_showers
																						: img1.equals("12")
																								|| img1.equals("25") ? R.drawable.weather_thunderstorm
																								: img1.equals("6") ? R.drawable.weather_rainandsnow
																										: img1.equals("13")
																												|| img1.equals("14")
																												|| img1.equals("15")
																												|| img1.equals("26") ? R.drawable.weather_light_snow
																												: img1.equals("16")
																														|| img1.equals("17")
																														|| img1.equals("27")
																														|| img1.equals("28") ? R.drawable.weather_snow
																														: img1.equals("19") ? R.drawable.weather_freezing_drizzle
																																: img1.equals("20")
																																		|| img1.equals("29")
																																		|| img1.equals("30")
																																		|| img1.equals("31") ? R.drawable.weather_dust
																																		: R.drawable.weather_partly_sunny);
				Log.i("WeatherWidgetProvider", "parseCondition2ResId:condition=" + img1);
				// Empty and 0 keep the plain background, the listed codes pick the snow
				// background, and everything else gets overcast.
				view.setImageViewResource(
						R.id.widgetbackground,
						img1.equals("") ? R.drawable.clock_add_weather_base
								: img1.equals("0") ? R.drawable.clock_add_weather_base
										: img1.equals("6")
												|| img1.equals("13")
												|| img1.equals("14")
												|| img1.equals("15")
												|| img1.equals("16")
												|| img1.equals("17")
												|| img1.equals("23")
												|| img1.equals("26")
												|| img1.equals("27")
												|| img1.equals("28") ? R.drawable.clock_add_weather_base_snow
												: R.drawable.clock_add_weather_base_overcast);
			}
			System.gc();
			// ManagerHandler receives the same views before updateAppWidget, so whatever it sets
			// goes out in this update.
			ManagerHandler.updateViews(context, view);

			appWidgetManager.updateAppWidget(widgetId, view);

		}

	}

	/**
	 * hhmm (12-hour) or kkmm (24-hour), from the time-format setting.
	 */
	public static void setTimeFormat(String timeFormat) {
		WeatherWidgetProvider.timeFormat = timeFormat;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	private static boolean isNight() {
		Date now = new Date();
		// Only 20:00–23:59 local time counts as night; hours after midnight count as day.
		return now.getHours() >= 20;
	}

	@Override
	public void onDisabled(Context context) {
		super.onDisabled(context);
		// One Intent is reused by switching its class between the two stopService calls.
		Intent i = new Intent();
		i.setClass(context, TimeUpdateService.class);
		context.stopService(i);
		timeServiceStarted = false;
		i.setClass(context, WeatherUpdateService.class);
		context.stopService(i);
		ManagerHandler.onDisabled(context);
		weatherServiceStarted = false;
		enabled = false;
		// Without this, a pending alarm would start WeatherUpdateService again after the last
		// widget is gone.
		WeatherUpdateService.cancelAlarm();
	}

	@Override
	public void onEnabled(Context context) {
		Log.i("WeatherWidgetProvider", "onEnabled");
		super.onEnabled(context);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// Reloads the pattern on first placement, defaulting to 12-hour "hhmm".
		timeFormat = prefs.getString("PREF_TIMR", "hhmm");
		Log.i("WeatherWidgetProvider", "timeFormatStr=" + timeFormat);

		Intent i = new Intent();
		i.setClass(context, TimeUpdateService.class);
		context.startService(i);
		timeServiceStarted = true;

		{
			// Makes sure PREF_CITY, PREF_UPDATE and PREF_TIMR have values before the service reads
			// them.
			WeatherWidgetConfigure.initDefaults(context);
			i = new Intent();
			i.setClass(context, WeatherUpdateService.class);
			// The first placement fetches weather at once, unlike onUpdate, which only schedules
			// the next run.
			i.putExtra("IMMEDIATE_UPDATE_WEATHER", true);
			context.startService(i);
			weatherServiceStarted = true;
		}

		ManagerHandler.onEnabled(context);
		updateAllWidgets(context);
		enabled = true;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// super dispatches the standard widget broadcasts to onUpdate, onEnabled and onDisabled,
		// so the redraw at the end comes in addition to theirs.
		super.onReceive(context, intent);

		ManagerHandler.onReceive(context, intent);
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
				.getAction())) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean isConnected = false;
			if (connectivityManager != null) {
				NetworkInfo[] connectionInfos = connectivityManager
						.getAllNetworkInfo();
				if (null != connectionInfos) {
					for (int i = 0; i < connectionInfos.length; i++) {
						// A single connected network is enough to trigger the update.
						if (connectionInfos[i].getState() == NetworkInfo.State.CONNECTED) {
							isConnected = true; // 只要有一个是连接状态，就认为网络可用
							break;
						}
					}
				}

				if (isConnected) { // 立即更新
					Intent i = new Intent();
					i.setClass(context, WeatherUpdateService.class);
					i.putExtra("IMMEDIATE_UPDATE_WEATHER", true);
					context.startService(i);
				}
			}
		}
		// Every broadcast this receiver gets ends in a full redraw, whatever its action.
		updateAllWidgets(context);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		Log.i("WeatherWidgetProvider", "onupdate:" + appWidgetIds.toString());
		super.onUpdate(context, appWidgetManager, appWidgetIds);

		if (!timeServiceStarted) {
			Intent i = new Intent();
			i.setClass(context, TimeUpdateService.class);
			context.startService(i);
			timeServiceStarted = true;
		}

		// Started with IMMEDIATE_UPDATE_WEATHER false, so onStartCommand only schedules a run one
		// update interval from now.
		if (!weatherServiceStarted) {
			WeatherWidgetConfigure.initDefaults(context);
			Intent i = new Intent();
			i.setClass(context, WeatherUpdateService.class);
			i.putExtra("IMMEDIATE_UPDATE_WEATHER", false);
			context.startService(i);
			weatherServiceStarted = true;
		}

		updateAllWidgets(context);
	}
}
