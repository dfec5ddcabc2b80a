/*
 * Tests the weather widget's provider, configure screen and update service against the stub
 * server. It also holds two helpers the other widget tests share: newProcess() resets the widget's
 * static state, and runStartedServices() runs the queued weather and time services. text() and
 * shows() read a widget's text and drawable, flip() maps a digit to its clock image, and
 * nextAlarmAt() reads the next scheduled alarm to check update intervals. The tests cover a placed
 * widget's clock, date, city and weather, the time format and rate from the configure screen,
 * retries after failed fetches, and the demo city.
 */
package com.privaria.yunlauncher.appwidget;

import static com.privaria.yunlauncher.LauncherTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.yunlauncher.R;

import stubs.StubServer;
import stubs.WeatherService;

@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetProviderTest {

	private StubServer server;
	private Application app;
	private AppWidgetManager widgets;

	@Before
	public void setUp() {
		server = StubServer.start();
		app = RuntimeEnvironment.getApplication();
		widgets = AppWidgetManager.getInstance(app);
		newProcess(app);
	}

	/**
	 * The widget code keeps state in statics, one set per process; each test is a new process.
	 * Removing the last widget clears most of it.
	 */
	static void newProcess(Application app) {
		// onDisabled runs first, as when the last widget is removed; the statics it does not touch
		// are then reset one by one.
		new WeatherWidgetProvider().onDisabled(app);
		WeatherWidgetProvider.setTimeFormat(null);
		WeatherWidgetConfigure.prefs = null;
		ToggleHost.itemStates = new int[9];
		ToggleHost.icons = new int[10];
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the services the app asked to start, as the system would. */
	static void runStartedServices(Application app) {
		Intent intent;
		// Drains the queue: each weather or time service is created and given one start command
		// with start id 1, and any other service is dropped without running.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(WeatherUpdateService.class.getName())) {
				Robolectric.buildService(WeatherUpdateService.class, intent).create().startCommand(0, 1);
			} else if (intent.getComponent().getClassName().equals(TimeUpdateService.class.getName())) {
				Robolectric.buildService(TimeUpdateService.class, intent).create().startCommand(0, 1);
			}
		}
	}

	private String text(int widgetId, int viewId) {
		return ((TextView) shadowOf(widgets).getViewFor(widgetId).findViewById(viewId)).getText().toString();
	}

	private boolean shows(int widgetId, int viewId, int drawable) {
		ImageView image = (ImageView) shadowOf(widgets).getViewFor(widgetId).findViewById(viewId);
		return image.getDrawable() != null
				&& shadowOf(image.getDrawable()).getCreatedFromResId() == drawable;
	}

	/**
	 * digit - '0' turns a character '0' to '9' into index 0 to 9; any other character throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static int flip(char digit) {
		return new int[] { R.drawable.flip_0, R.drawable.flip_1, R.drawable.flip_2, R.drawable.flip_3,
				R.drawable.flip_4, R.drawable.flip_5, R.drawable.flip_6, R.drawable.flip_7,
				R.drawable.flip_8, R.drawable.flip_9 }[digit - '0'];
	}

	private long nextAlarmAt() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Activity.ALARM_SERVICE));
		// 0 means no alarm is scheduled, which makes every "ahead" check below fail.
		return alarms.peekNextScheduledAlarm() == null ? 0 : alarms.peekNextScheduledAlarm().triggerAtTime;
	}

	@Test
	public void placedWidgetShowsTimeDateCityAndStubWeatherAndFollowsTheMinute() throws Exception {
		int id = shadowOf(widgets).createWidget(WeatherWidgetProvider.class, R.layout.sys_widget_layout);
		runStartedServices(app);
		String[] weather = WeatherService.row("101010100");
		// The fetch runs off the main thread, so the test waits for the stub's temperature before
		// checking the rest.
		waitFor(() -> text(id, R.id.highlowtemp).equals(weather[1]));

		assertEquals("Beijing", text(id, R.id.location));
		assertEquals(weather[0], text(id, R.id.condition));
		assertEquals(DateFormat.format("yyyy-MM-dd", new java.util.Date()).toString(), text(id, R.id.date));
		// A successful update schedules the next one, one interval (30 minutes) ahead.
		long ahead = nextAlarmAt() - System.currentTimeMillis();
		// The lower bound of 29 minutes leaves room for time spent between scheduling and this
		// check.
		assertTrue(ahead > 29 * 60 * 1000 && ahead <= 30 * 60 * 1000);

		// The minute tick redraws the clock.
		widgets.updateAppWidget(id, new android.widget.RemoteViews(app.getPackageName(), R.layout.sys_widget_layout));
		String before = DateFormat.format("hhmm", new java.util.Date()).toString();
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		shadowOf(Looper.getMainLooper()).idle();
		String after = DateFormat.format("hhmm", new java.util.Date()).toString();
		// The minute may roll over between the two readings, so either reading's digits are
		// accepted: mnright shows the last minute digit and hourleft the first hour digit.
		assertTrue(shows(id, R.id.mnright, flip(before.charAt(3))) || shows(id, R.id.mnright, flip(after.charAt(3))));
		assertTrue(shows(id, R.id.hourleft, flip(before.charAt(0))) || shows(id, R.id.hourleft, flip(after.charAt(0))));
		// The default 12-hour format shows an am/pm image.
		assertNotNull(((ImageView) shadowOf(widgets).getViewFor(id).findViewById(R.id.ampm)).getDrawable());
	}

	@Test
	public void configureScreenAcceptsTheWidgetAndSetsTimeFormatAndRate() throws Exception {
		int id = shadowOf(widgets).createWidget(WeatherWidgetProvider.class, R.layout.sys_widget_layout);
		WeatherWidgetConfigure configure = Robolectric.buildActivity(WeatherWidgetConfigure.class,
				new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
						.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		// Opening the configure screen with a widget id sets RESULT_OK with that id straight away.
		assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
		assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		shadowOf(app).clearStartedServices();

		ListPreference time = (ListPreference) configure.findPreference("PREF_TIMR");
		// The change listener is called first and must accept the value, as the preference itself
		// would call it, and then setValue stores it; kkmm is 24-hour time, which drops the am/pm
		// image.
		assertTrue(time.getOnPreferenceChangeListener().onPreferenceChange(time, "kkmm"));
		time.setValue("kkmm");
		assertNull(((ImageView) shadowOf(widgets).getViewFor(id).findViewById(R.id.ampm)).getDrawable());
		// Kept: the next redraw (any broadcast) still shows 24-hour time.
		WeatherWidgetProvider.updateAllWidgets(app);
		String now = DateFormat.format("kkmm", new java.util.Date()).toString();
		assertTrue(shows(id, R.id.hourleft, flip(now.charAt(0))));
		assertNull(((ImageView) shadowOf(widgets).getViewFor(id).findViewById(R.id.ampm)).getDrawable());

		ListPreference rate = (ListPreference) configure.findPreference("PREF_UPDATE");
		// Choosing 60 starts a service that carries 60 as a long extra; running it moves the next
		// alarm about 60 minutes out and saves "60".
		assertTrue(rate.getOnPreferenceChangeListener().onPreferenceChange(rate, "60"));
		rate.setValue("60");
		Intent started = shadowOf(app).peekNextStartedService();
		assertEquals(60L, started.getLongExtra("PREF_UPDATE", -1));
		runStartedServices(app);
		long ahead = nextAlarmAt() - System.currentTimeMillis();
		assertTrue(ahead > 59 * 60 * 1000 && ahead <= 60 * 60 * 1000);
		assertEquals("60", PreferenceManager.getDefaultSharedPreferences(app).getString("PREF_UPDATE", ""));
	}

	@Test
	public void failedUpdateRetriesAfterTenSecondsThenWaitsAnInterval() throws Exception {
		// Every weather request fails with status 500.
		server.handle(WeatherService.PREFIX, request -> StubServer.Response.status(500));
		WeatherWidgetConfigure.initDefaults(app);
		Intent update = new Intent(app, WeatherUpdateService.class);
		WeatherUpdateService service = Robolectric.buildService(WeatherUpdateService.class, update).create().get();
		for (int i = 0; i < 4; i++) {
			int attempt = i;
			server.clearRequests();
			// Each start is a new attempt on the same service instance, with its own start id.
			service.onStartCommand(update, 0, attempt + 1);
			waitFor(() -> !server.requests(WeatherService.PREFIX).isEmpty());
			long sent = System.currentTimeMillis();
			waitFor(() -> {
				long ahead = nextAlarmAt() - sent;
				// The first three failures schedule a retry at most 11 seconds ahead, ten seconds
				// plus slack; the fourth falls back to a full interval of more than 29 minutes.
				return attempt < 3 ? ahead > 0 && ahead <= 11 * 1000 : ahead > 29 * 60 * 1000;
			});
		}
	}

	@Test
	public void demoModeSchedulesTheNextUpdate() throws Exception {
		WeatherWidgetConfigure.initDefaults(app);
		// With the city set to demo, the service saves fixed data, seen as 10~-5 in TEMP1,
		// broadcasts update.finished and still schedules the next update 30 minutes out.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("PREF_CITY", "demo").commit();
		Robolectric.buildService(WeatherUpdateService.class, new Intent(app, WeatherUpdateService.class)).create().startCommand(0, 1);
		waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.privaria.yunlauncher.update.finished".equals(i.getAction())));
		assertEquals("10~-5", PreferenceManager.getDefaultSharedPreferences(app).getString("TEMP1", ""));
		long ahead = nextAlarmAt() - System.currentTimeMillis();
		assertTrue(ahead > 29 * 60 * 1000 && ahead <= 30 * 60 * 1000);
	}
}
