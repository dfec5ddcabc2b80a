/*
 * Lets the user pick a weather city from 33 fixed buttons, from a suggestion in a text box, or by
 * locating the device. Each route ends in selectCity with a position into the city arrays.
 * selectCity saves the matching code value, passes it to WeatherUpdateService and updates the
 * current-city label. Locating hands LocationCallback to CityLocator with the network provider, or
 * with GPS when there is no network. It also posts a message to LocateHandler, and onDestroy
 * cancels both.
 */
package com.privaria.yunlauncher.appwidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.yunlauncher.R;

final public class SelectCity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Handed to CityLocator when locating starts; onDestroy detaches it again.
	 */
	private CityCallback cityCallback;

	ImageView refreshImage;
	Handler locateHandler;

	private TextView autoSelectText;
	private Button currentCityButton;
	private AutoCompleteTextView cityInput;
	private Toast toast;

	private final int networkMode;
	private final int gpsMode;

	int selectedIndex;

	private int[] cityButtonIds;
	private int[] cityCodes;
	int[] refreshFrameIds;
	/**
	 * -1 means no locating is running; a tap starts locating only from -1 and sets 0, so repeated
	 * taps don't start it twice.
	 */
	int autoPositionState;

	public SelectCity()
	{
		autoPositionState = -1;
		networkMode = 1;
		gpsMode = 2;
		selectedIndex = -1;
		// Parallel to cityCodes: button i stands for position cityCodes[i]. The loops in
		// findCityCode and onCreate hard-code the length of 33.
		cityButtonIds = new int[] {
				R.id.idCity0,
				R.id.idCity1,
				R.id.idCity2,
				R.id.idCity3,
				R.id.idCity4,
				R.id.idCity5,
				R.id.idCity6,
				R.id.idCity7,
				R.id.idCity8,
				R.id.idCity9,
				R.id.idCity10,
				R.id.idCity11,
				R.id.idCity12,
				R.id.idCity13,
				R.id.idCity14,
				R.id.idCity15,
				R.id.idCity16,
				R.id.idCity17,
				R.id.idCity18,
				R.id.idCity19,
				R.id.idCity20,
				R.id.idCity21,
				R.id.idCity22,
				R.id.idCity23,
				R.id.idCity24,
				R.id.idCity25,
				R.id.idCity26,
				R.id.idCity27,
				R.id.idCity28,
				R.id.idCity29,
				R.id.idCity30,
				R.id.idCity31,
				R.id.idCity32
		};
		// Positions into the city arrays; for example the button idCity1 maps to 35, so it is
		// labelled with entrys_city_preference[35] and saves entryvalues_city_preference_cn[35].
		cityCodes = new int[] {
				1, 35, 8, 37, 45, 26, 13, 46, 55, 3,
				59, 2, 41, 10, 54, 5, 38, 60, 56, 61,
				19, 4, 62, 32, 24, 39, 53, 14, 63, 31,
				33, 21, 27 };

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
		
		locateHandler = new LocateHandler(this);
		cityCallback = new LocationCallback(this);

	}

	/**
	 * Linear search over the button ids; a view that is not a city button yields -1, which
	 * selectCity ignores.
	 */
	private int findCityCode(int id)
	{
		int code = -1;
		for(int i=0; i<33; i++ )
		{
			if(id == cityButtonIds[i])
			{
				code = cityCodes[i];
				break;
			}
		}

		return code;
	}

	/**
	 * With null, the saved PREF_CITY value is looked up, defaulting to "". A code is searched from
	 * the end of one of the two value arrays, and the index it is found at is used as the index
	 * into the display names. A code that is not found yields "".
	 */
	private String getCityName(String c)
	{
		String cityName = "";

		final CharSequence[] preferenceEntries = getResources()
		.getTextArray(R.array.entrys_city_preference);
		if(c == null)
		{
			final SharedPreferences sharedPreferences = PreferenceManager
			.getDefaultSharedPreferences(this);
			c = sharedPreferences.getString("PREF_CITY", "");//! saved name must be CN
		}
		if(c != null)
		{
			int position = -1;

			// Codes starting with "1" are searched in the cn value array; all others are searched
			// in the plain value array, which must line up with the display names by position.
			final CharSequence[] values = getResources().getTextArray(c.startsWith("1")?R.array.entryvalues_city_preference_cn: R.array.entryvalues_city_preference);
			if (values != null) {
				for (int index = values.length - 1; index >= 0; --index) {
					if (values[index].equals(c)) {
						position = index;
						break;
					}
				}
			}

			if(position != -1)
			{
				cityName = preferenceEntries[position].toString() ;
			}
		}

		return cityName;
	}
	
	/**
	 * id is a position into the city arrays, not a view id; -1 does nothing.
	 */
	final void selectCity(int id)
	{
		if(id != -1)
		{
			// save clicked city
			String cityCode = getResources().getStringArray(R.array.entryvalues_city_preference_cn)[id];

			Intent service = new Intent();
			service.setClass(this, WeatherUpdateService.class);	
			service.putExtra("PREF_CITY", cityCode);

			SharedPreferences sp = PreferenceManager
			.getDefaultSharedPreferences(this);
			SharedPreferences.Editor spe = sp.edit();
			spe.putString("PREF_CITY", cityCode);
			spe.putString("CITY", cityCode);
			// commit() writes synchronously, so the saved value is stored before the service is
			// started with the same code as an extra.
			spe.commit();
			
			startService(service);
			
			String text = getString(R.string.current_city) + getCityName(cityCode);
			currentCityButton.setText(text);
		}
	}
	
	/**
	 * One Toast is reused, so a new message replaces the text of the one on screen instead of
	 * queueing behind it.
	 */
	final void showToast(int text)
	{
		if(toast == null)
		{
			toast = Toast.makeText(SelectCity.this, "", Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.setText(text);
		toast.show();			    
	}
	
	/**
	 * Dispatches on the view id; any id that is not one of the three named views goes to the
	 * city-button lookup.
	 */
	@Override
	public final void onClick(View clickView)
	{
		final int id = clickView.getId();

		if(id == R.id.autoSelect)
		{
			if(autoPositionState == -1)
			{
				boolean networkEnabled = Settings.Secure.isLocationProviderEnabled(getContentResolver(), LocationManager.NETWORK_PROVIDER);
				boolean gpsEnabled = Settings.Secure.isLocationProviderEnabled(getContentResolver(), LocationManager.GPS_PROVIDER);

				ConnectivityManager conMgr = (ConnectivityManager) 
				getSystemService(Context.CONNECTIVITY_SERVICE);

				boolean connected = false;
				// Counts as connected if any network reports CONNECTED.
				if (conMgr != null) {
					NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
					if (netInfo != null) {
						for (int i = 0; i < netInfo.length; i++) {
							if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
								connected = true;
								break;
							}
						}
					}
				}

				// The network provider is used only when a network is connected and that provider
				// is enabled; otherwise GPS is used, and with neither a toast is shown.
				if(connected && networkEnabled)
				{
					Log.i("selectcity", "## autoposition by network");
					
					// use network
					CityLocator.init(this);
					CityLocator.setCallback(cityCallback);
					CityLocator.startUpdates(LocationManager.NETWORK_PROVIDER);
					autoPositionState = 0;

					// Message code 1 goes to LocateHandler after 100 ms; onDestroy removes any
					// that are still pending.
					locateHandler.sendMessageDelayed(locateHandler.obtainMessage(1), 100);
				}
				else
				{
					if(gpsEnabled)
					{
						Log.i("selectcity", "## autoposition by GPS");

						// use gps
						CityLocator.init(this);
						CityLocator.setCallback(cityCallback);
						CityLocator.startUpdates(LocationManager.GPS_PROVIDER);
						autoPositionState = 0;

						locateHandler.sendMessageDelayed(locateHandler.obtainMessage(1), 100);
					}
					else
					{
						// neither gps nor network is available
						showToast(R.string.error_cannot_access_net);
					}
				}
			}
		}
		else if(id == R.id.currentCity)
		{
			// Opens the forecast screen and closes this one.
			Intent intent = new Intent();
			intent.setClass(SelectCity.this, WeatherFuture.class );
			startActivity(intent);
			SelectCity.this.finish();
		}
		else if(id == R.id.exitImage)
		{
			SelectCity.this.finish();
		}
		else
			selectCity(findCityCode(id));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setup view
		requestWindowFeature( Window.FEATURE_NO_TITLE );

		setContentView(R.layout.select_city);

		Button cityButton;

		final CharSequence[] preferenceEntries = getResources()
		.getTextArray(R.array.entrys_city_preference);

		// Each button is labelled with the display name at its mapped position.
		for(int i=0; i<33; i++)
		{
			cityButton = (Button) findViewById( cityButtonIds[i] );
			cityButton.setText(preferenceEntries[cityCodes[i]]);
			cityButton.setOnClickListener(this);
		}

		refreshImage = (ImageView)findViewById(R.id.refreshImage);
		autoSelectText = (TextView) findViewById( R.id.autoSelect );
		autoSelectText.setOnClickListener(this);

		ImageView exitImage = (ImageView)findViewById(R.id.exitImage);
		exitImage.setOnClickListener(this);;

		currentCityButton =(Button)findViewById(R.id.currentCity);
		String text = getString(R.string.current_city) + getCityName(null);
		currentCityButton.setText(text);
		currentCityButton.setOnClickListener(this);

		// The adapter pairs the display names with the parallel _py value array; threshold 1 shows
		// suggestions after one typed character.
		CharSequence[] list = getResources().getTextArray(R.array.entryvalues_city_preference_py);

		TextListAdapter listAdapter = new TextListAdapter(this, 
				preferenceEntries,
				list);

		cityInput = (AutoCompleteTextView)findViewById(R.id.editText);
		cityInput.setThreshold(1);
		cityInput.setOnItemClickListener(this);
		cityInput.setAdapter(listAdapter);

	}

	@Override
	public final void onDestroy()
	{
		// Stops the handler messages, the callback and the location updates, so that no result
		// reaches this activity after it is destroyed.
		locateHandler.removeMessages(1);
		CityLocator.setCallback(null);
		CityLocator.cancelUpdates();
		
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onItemClick(AdapterView adapterView, View itemView, int itemPosition, long itemId) {
		// The chosen suggestion's text is matched against the display names. The loop runs
		// downward without breaking, so the lowest matching index wins, and no match leaves -1.
		CharSequence text = (CharSequence) adapterView.getItemAtPosition(itemPosition);

		final CharSequence[] preferenceEntries = getResources()
		.getTextArray(R.array.entrys_city_preference);

		int position = -1;
		if (preferenceEntries != null) {
			for (int index = preferenceEntries.length - 1; index >= 0; --index) {
				if (preferenceEntries[index].equals(text)) {
					position = index;
				}
			}
		}

		selectCity(position);	
	}
}
