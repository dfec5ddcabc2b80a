/*
 * Exercises the city picker against the stub server: the city buttons, the search box's filter
 * over names and pinyin, and automatic location through the geocoder. code() maps a city's display
 * name to its value through two parallel arrays, and each test checks that value lands in
 * PREF_CITY. newProcess resets the widget statics first, so the weather widget in the first test
 * starts clean.
 */
package com.privaria.yunlauncher.appwidget;

import static com.privaria.yunlauncher.LauncherTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.location.ILocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import java.lang.reflect.Proxy;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowServiceManager;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.yunlauncher.R;

import stubs.StubServer;
import stubs.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class SelectCityTest {

	private StubServer server;
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		server = StubServer.start();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		WeatherWidgetProviderTest.newProcess(app);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * The name array and the value array are parallel, so the value at a name's index is its code;
	 * an unknown name fails the test with the name as the message.
	 */
	private static String code(String city) {
		String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.entrys_city_preference);
		for (int i = 0; i < names.length; i++) {
			if (names[i].equals(city)) {
				return RuntimeEnvironment.getApplication().getResources()
						.getStringArray(R.array.entryvalues_city_preference_cn)[i];
			}
		}
		throw new AssertionError(city);
	}

	@Test
	public void cityButtonPicksTheCityAndTheWidgetFollows() throws Exception {
		int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WeatherWidgetProvider.class,
				R.layout.sys_widget_layout);
		// Clears the services the widget started on creation, so runStartedServices later runs
		// only those the city pick started.
		shadowOf(app).clearStartedServices();
		SelectCity select = Robolectric.buildActivity(SelectCity.class).setup().get();
		Button guangzhou = (Button) select.findViewById(R.id.idCity2);
		assertEquals("Guangzhou", guangzhou.getText().toString());

		guangzhou.performClick();
		assertEquals(code("Guangzhou"), prefs.getString("PREF_CITY", ""));
		assertEquals("Current city: Guangzhou", ((Button) select.findViewById(R.id.currentCity)).getText().toString());
		// The pick starts the update service; running it fetches the stub weather for the new
		// code, and the widget shows that row's temperature and the city name.
		WeatherWidgetProviderTest.runStartedServices(app);
		TextView temp = (TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.highlowtemp);
		waitFor(() -> temp.getText().toString().equals(WeatherService.row(code("Guangzhou"))[1]));
		TextView city = (TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id).findViewById(R.id.location);
		assertEquals("Guangzhou", city.getText().toString());
	}

	@Test
	public void searchMatchesNamesAndPinyinAndPicksTheCity() throws Exception {
		SelectCity select = Robolectric.buildActivity(SelectCity.class).setup().get();
		ListAdapter adapter = ((AutoCompleteTextView) select.findViewById(R.id.editText)).getAdapter();
		TextListAdapter cities = (TextListAdapter) adapter;

		// Filtering runs on a worker thread, so the test waits until the list has shrunk below ten
		// entries before reading it.
		cities.getFilter().filter("SHANG");
		waitFor(() -> cities.getCount() < 10);
		assertTrue(cities.getCount() >= 1);
		for (int i = 0; i < cities.getCount(); i++) {
			// Every match starts with the typed letters, compared in lower case.
			assertTrue(cities.getItem(i).toString().toLowerCase().startsWith("shang"));
		}
		// onItemClick is given a list whose adapter is the filtered one, and the row index is
		// found by label.
		ListView list = new ListView(select);
		list.setAdapter(adapter);
		int shanghai = 0;
		// If Shanghai is not among the matches, getItem runs past the end and the test fails.
		while (!cities.getItem(shanghai).toString().equals("Shanghai")) {
			shanghai++;
		}
		select.onItemClick(list, null, shanghai, shanghai);
		assertEquals(code("Shanghai"), prefs.getString("PREF_CITY", ""));

		// An empty filter restores the full list of 64 cities.
		cities.getFilter().filter("");
		waitFor(() -> cities.getCount() == 64);
	}

	@Test
	public void locationPicksTheNearestCityThroughTheGeocoder() throws Exception {
		// Connected, with the network location provider on (the system's location service answers
		// Settings.Secure.isLocationProviderEnabled).
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Registers one connected Wi-Fi network, so the picker sees a connection.
		shadowOf(connectivity).clearAllNetworks();
		shadowOf(connectivity).addNetwork(ShadowNetwork.newInstance(1), ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The location service binder is a proxy that answers true to isProviderEnabledForUser and
		// null to every other call.
		ShadowServiceManager.addBinderService(Context.LOCATION_SERVICE, ILocationManager.class,
				(ILocationManager) Proxy.newProxyInstance(getClass().getClassLoader(),
						new Class<?>[] { ILocationManager.class },
						(proxy, method, args) -> method.getName().equals("isProviderEnabledForUser") ? true : null));
		LocationManager locations = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		SelectCity select = Robolectric.buildActivity(SelectCity.class).setup().get();

		select.findViewById(R.id.autoSelect).performClick();
		// autoPositionState is 0 while the picker waits for a fix, and it becomes -1 once the city
		// has been chosen.
		assertEquals(0, select.autoPositionState);
		Location shanghai = new Location(LocationManager.NETWORK_PROVIDER);
		shanghai.setLatitude(31.3);
		shanghai.setLongitude(121.5);
		shanghai.setTime(System.currentTimeMillis());
		// The simulated fix at 31.3,121.5 reaches the stub geocoder as "latitude,longitude" in the
		// q parameter.
		shadowOf(locations).simulateLocation(shanghai);

		waitFor(() -> code("Shanghai").equals(prefs.getString("PREF_CITY", "")));
		assertEquals(-1, select.autoPositionState);
		assertEquals("31.3,121.5", server.requests("maps.google.com/maps/geo").get(0).param("q"));
		shadowOf(Looper.getMainLooper()).idle();
		// A successful lookup shows no toast, and the started update service carries the new city
		// code.
		assertEquals(0, ShadowToast.shownToastCount());
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(code("Shanghai"), started.getStringExtra("PREF_CITY"));
	}
}
