/*
 * Shows today's weather and a three-day forecast, using values read from default shared
 * preferences under WEATHER1, TEMP1–3 and IMG1–3. The dates and weekdays are computed from the
 * current time. Icon codes become drawables through weatherIconFor. onCreate binds the views,
 * attaches the exit, select-city and refresh listeners, and registers UpdateReceiver for the
 * update-finished broadcast. onDestroy unregisters that receiver and clears message code 1 on the
 * handler.
 */
package com.privaria.yunlauncher.appwidget;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.yunlauncher.R;

import java.util.Date;

final public class WeatherFuture extends Activity {

	private TextView conditionText;
	private TextView dateText;

	private TextView weekText1;
	private TextView dateText1;
	private TextView tempText1; // low-high
	private ImageView weatherImage1;

	private TextView weekText2;
	private TextView dateText2;
	private TextView tempText2; // low-high
	private ImageView weatherImage2;

	private TextView weekText3;
	private TextView dateText3;
	private TextView tempText3; // low-high
	private ImageView weatherImage3;

	ImageView refreshImage;
	Handler refreshHandler;

	private Button selectButton;

	/**
	 * Passed to requestWindowFeature in onCreate, which must run before setContentView.
	 */
	private final int requestedFeature;
	/**
	 * Null whenever no receiver is registered; onCreate registers one only when this is null, and
	 * onDestroy unregisters it and sets it back to null.
	 */
	private BroadcastReceiver updateReceiver;

	int refreshFrame;
	int[] refreshFrameIds;

	public WeatherFuture()
	{
		requestedFeature = Window.FEATURE_NO_TITLE;
		updateReceiver = null;
		refreshHandler = new LoadingAnimHandler(this);
		refreshFrame = -1;
		refreshFrameIds = new int[] {
				R.drawable.ic_refresh1,
				R.drawable.ic_refresh2,
				R.drawable.ic_refresh3,
				R.drawable.ic_refresh4,
				R.drawable.ic_refresh5,
				R.drawable.ic_refresh6,
				R.drawable.ic_refresh7,
				R.drawable.ic_refresh8,
				R.drawable.ic_refresh9,
				R.drawable.ic_refresh10,
				R.drawable.ic_refresh11,
				R.drawable.ic_refresh12
		};

	}

	/**
	 * Maps an icon code string to a drawable: "" shows the offline icon and any unlisted code
	 * shows partly sunny, so the initial snow value is always replaced. For example, "22" gives
	 * rain and "19" gives light snow.
	 */
	private static int weatherIconFor(String icon) {
		int res = R.drawable.weather_snow_s;

		if (icon.equals(""))
			res = R.drawable.weather_offline_s;
		else if (icon.equals("0"))
			res = R.drawable.weather_sunny_s;
		else if (icon.equals("2"))
			res = R.drawable.weather_mostly_cloudy_s;
		else if (icon.equals("18")) // fog
			res = R.drawable.weather_fog_s;
		else if (icon.equals("7") || icon.equals("21")) // light rain
			res = R.drawable.weather_light_rain_s;
		else if (icon.equals("8") || icon.equals("9") || icon.equals("22") || icon.equals("23")) // rain
			res = R.drawable.weather_rain_s;
		else if (icon.equals("10") || icon.equals("11") || icon.equals("24")) // storm
			res = R.drawable.weather_storm_s;
		else if (icon.equals("3") || icon.equals("4") || icon.equals("5")) // showers
			res = R.drawable.weather_showers_s;    
		else if (icon.equals("12") || icon.equals("25")) // thunder storm
			res = R.drawable.weather_thunderstorm_s;
		else if (icon.equals("6")) // mixed rain and snow
			res = R.drawable.weather_snow_s;
		else if (icon.equals("13") || icon.equals("14") || icon.equals("15") || icon.equals("26")) // light snow
			res = R.drawable.weather_light_snow_s;
		else if (icon.equals("16") || icon.equals("17") || icon.equals("27") || icon.equals("28")) // snow
			res = R.drawable.weather_snow_s;
		else if (icon.equals("19"))
			res = R.drawable.weather_light_snow_s;
		else if (icon.equals("20") || icon.equals("29") || icon.equals("30") || icon.equals("31")) // dust
			res = R.drawable.weather_dust_s;
		else
			res = R.drawable.weather_partly_sunny_s;

		return res;
	}

	final void updateWeatherViews() {
		SharedPreferences preferences = 
			PreferenceManager.getDefaultSharedPreferences(this);

		// A missing key reads as "", so that day shows blank text and the offline icon.
		String condition = preferences.getString("WEATHER1", "");
		String tempTextToday = preferences.getString("TEMP1", "");
		String tempTextTomorrow = preferences.getString("TEMP2", "");
		String tempTextDatomorrow = preferences.getString("TEMP3", "");
		String iconToday = preferences.getString("IMG1", "");
		String iconTomorrow = preferences.getString("IMG2", "");
		String iconDatomorrow = preferences.getString("IMG3", "");

		conditionText.setText(getString(R.string.today_weather) + condition);
		tempText1.setText(tempTextToday);
		tempText2.setText(tempTextTomorrow);
		tempText3.setText(tempTextDatomorrow);

		Date today = new Date();
		// Each following day is the previous one plus 86,400,000 ms (24*60*60*1000), which still
		// fits in an int.
		Date tomorrow = new Date(today.getTime()+24*60*60*1000);
		Date datomorrow = new Date(tomorrow.getTime()+24*60*60*1000);
		// The header gets the full date, while each column gets a short weekday (EEE) and MM/dd.
		CharSequence date = DateFormat.format("yyyy/MM/dd", today);

		CharSequence weekToday = DateFormat.format("EEE", today);
		CharSequence weekTomorrow = DateFormat.format("EEE", tomorrow);
		CharSequence weekDatomorrow = DateFormat.format("EEE", datomorrow);

		CharSequence dateToday = DateFormat.format("MM/dd", today);
		CharSequence dateTomorrow = DateFormat.format("MM/dd", tomorrow);
		CharSequence dateDatomorrow = DateFormat.format("MM/dd", datomorrow);

		dateText.setText(date);

		weekText1.setText(weekToday);
		dateText1.setText(dateToday);

		weekText2.setText(weekTomorrow);
		dateText2.setText(dateTomorrow);

		weekText3.setText(weekDatomorrow);
		dateText3.setText(dateDatomorrow);

		weatherImage1.setImageResource(weatherIconFor(iconToday));
		weatherImage2.setImageResource(weatherIconFor(iconTomorrow));
		weatherImage3.setImageResource(weatherIconFor(iconDatomorrow));
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setup view
		requestWindowFeature(requestedFeature);

		setContentView(R.layout.weather_future);

		conditionText = (TextView) findViewById(R.id.conditionText);

		dateText = (TextView) findViewById(R.id.dateText);

		weekText1 = (TextView) findViewById(R.id.weekText1);
		dateText1 = (TextView) findViewById(R.id.dateText1);
		tempText1 = (TextView) findViewById(R.id.tempText1); // low-high
		weatherImage1 = (ImageView) findViewById(R.id.weatherImage1);

		weekText2 = (TextView) findViewById(R.id.weekText2);
		dateText2 = (TextView) findViewById(R.id.dateText2);
		tempText2 = (TextView) findViewById(R.id.tempText2); // low-high
		weatherImage2 = (ImageView) findViewById(R.id.weatherImage2);

		weekText3 = (TextView) findViewById(R.id.weekText3);
		dateText3 = (TextView) findViewById(R.id.dateText3);
		tempText3 = (TextView) findViewById(R.id.tempText3); // low-high
		weatherImage3 = (ImageView) findViewById(R.id.weatherImage3);

		ImageView exitImage = (ImageView) findViewById(R.id.exitImage);
		exitImage.setOnClickListener(new FinishClickListener(this));

		selectButton = (Button) findViewById(R.id.selectButton);
		selectButton.setOnClickListener(new SelectCityClickListener(this));

		refreshImage = (ImageView) findViewById(R.id.refreshImage);
		refreshImage.setOnClickListener(new RefreshClickListener(this));

		// Registers only if no receiver is registered yet, so a receiver is never registered
		// twice.
		if(updateReceiver == null)
		{
			updateReceiver = new UpdateReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.privaria.yunlauncher.update.finished");
			this.registerReceiver(updateReceiver,
					filter);
		}


		// Fills the screen straight away from the values already saved.
		updateWeatherViews();

	}

	@Override
	public final void onDestroy()
	{
		if(updateReceiver != null)
		{
			unregisterReceiver(updateReceiver);
			updateReceiver = null;
		}
		// Removes pending messages with code 1 so that none is handled after the activity is
		// destroyed.
		refreshHandler.removeMessages(1);
		super.onDestroy();
	}
}
