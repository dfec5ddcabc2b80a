/*
 * Drives the launcher's weather slot through the widget pick flow. provider() installs a provider,
 * and pickForWeatherSlot() taps the slot and answers the picker with a bound widget id while the
 * launcher is stopped. rows() then queries the launcher's content provider to see what was saved.
 * The first test follows the configure screen to a 4x2 widget at cell 0,0 whose row replaces the
 * slot's row. The second picks a provider with no configure screen and expects a toast, the slot
 * kept and no widget row. Both use app, launcher and controller from HomeScreenBase.
 */
package com.privaria.yunlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.privaria.yunlauncher.appwidget.AdvertWidget;
import com.privaria.yunlauncher.appwidget.WeatherWidgetConfigure;
import com.privaria.yunlauncher.appwidget.WeatherWidgetProvider;

/**
 * The home screen's widget slots: a tap on a slot opens the widget picker, and only the slot's own
 * widget takes its place.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetSlotTest extends HomeScreenBase {
	/**
	 * The action the weather slot's shortcut carries: tool() finds the slot by it, and the
	 * database checks match it with LIKE to find or miss the slot's row.
	 */
	private static final String WEATHER_SLOT = "com.privaria.yunlauncher.ACTION_WEATHERWIDGET";
	private AppWidgetManager widgets;

	@Before
	public void setUp() {
		widgets = AppWidgetManager.getInstance(app);
	}

	/** A provider of the app as its manifest and widget info XML declare it. */
	private AppWidgetProviderInfo provider(Class<?> receiver, int minWidthDp, int minHeightDp, Class<?> configure) {
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		// Widget info sizes are in pixels, so the dp minimums are scaled by density; at density
		// 1.0, 294x146 dp stays 294x146 px, which the first test expects to end up as a 4x2 span.
		float density = app.getResources().getDisplayMetrics().density;
		info.provider = new ComponentName(app, receiver);
		info.minWidth = (int) (minWidthDp * density);
		info.minHeight = (int) (minHeightDp * density);
		// A null configure class leaves info.configure null, so the launcher sees a provider with
		// no configure screen, as the refused advert case needs.
		info.configure = configure == null ? null : new ComponentName(app, configure);
		shadowOf(widgets).addInstalledProvider(info);
		return info;
	}

	/**
	 * Taps the weather slot and picks chosen in the picker, the launcher stopped behind it as on a
	 * device; returns the widget id.
	 */
	private int pickForWeatherSlot(View slot, AppWidgetProviderInfo chosen) {
		slot.performClick();
		Intent picker = shadowOf(app).getNextStartedActivity();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, picker.getAction());
		// The launcher allocates the widget id before opening the picker and passes it in the pick
		// intent; -1 here would mean the extra was missing.
		int id = picker.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		// Binding the id to the chosen provider is what the picker does on a device when the user
		// picks an entry.
		shadowOf(widgets).bindAppWidgetId(id, chosen.provider);
		// The launcher is paused and stopped before the result arrives, as it would be behind the
		// picker, so the result is handled by a stopped activity.
		controller.pause().stop();
		shadowOf(launcher).receiveResult(picker, Activity.RESULT_OK,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		// Idles the main looper so work posted while handling the result runs before the caller
		// checks anything.
		shadowOf(Looper.getMainLooper()).idle();
		return id;
	}

	private Cursor rows(String selection, String arg) {
		return app.getContentResolver().query(LauncherProvider.CONTENT_URI, null, selection, new String[] { arg }, null);
	}

	@Test
	public void theWeatherSlotBecomesTheWeatherWidgetAfterItsConfigureScreen() throws Exception {
		AppWidgetProviderInfo weather = provider(WeatherWidgetProvider.class, 294, 146, WeatherWidgetConfigure.class);
		int screen = launcher.workspace.getCurrentScreen();
		View slot = LauncherTest.tool(launcher, screen, WEATHER_SLOT);
		// The slot must sit at cell 0,0 so the widget can later be checked to take exactly its
		// place.
		assertSame(slot, LauncherTest.at(launcher, screen, 0, 0));
		int id = pickForWeatherSlot(slot, weather);

		// A provider with a configure activity makes the launcher start it next, carrying the same
		// widget id.
		Intent configure = shadowOf(app).getNextStartedActivity();
		assertEquals(WeatherWidgetConfigure.class.getName(), configure.getComponent().getClassName());
		assertEquals(id, configure.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// The configure screen is built, finished, and its result code and intent handed back to
		// the launcher as the system would deliver them.
		WeatherWidgetConfigure screenShown = Robolectric.buildActivity(WeatherWidgetConfigure.class, configure).setup().get();
		screenShown.finish();
		shadowOf(launcher).receiveResult(configure, shadowOf(screenShown).getResultCode(),
				shadowOf(screenShown).getResultIntent());
		// The launcher restarts with the queued results, and the checks wait for suppressUpdates
		// to clear before reading the workspace.
		controller.restart().resume();
		LauncherTest.waitFor(() -> !launcher.suppressUpdates);

		assertNull(LauncherTest.tool(launcher, screen, WEATHER_SLOT));
		View widget = LauncherTest.at(launcher, screen, 0, 0);
		assertTrue(widget instanceof AppWidgetHostView);
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) widget.getLayoutParams();
		assertEquals(4, lp.cellHSpan);
		assertEquals(2, lp.cellVSpan);
		// No saved row still carries the slot's action, so the slot was deleted rather than just
		// hidden.
		Cursor c = rows("intent LIKE ?", "%" + WEATHER_SLOT + "%");
		assertFalse(c.moveToFirst());
		c.close();
		// The widget's row takes the slot's screen and cell 0,0 and records the 4x2 span.
		c = rows("appWidgetId=?", String.valueOf(id));
		assertTrue(c.moveToFirst());
		assertEquals(screen, c.getInt(c.getColumnIndexOrThrow("screen")));
		assertEquals(0, c.getInt(c.getColumnIndexOrThrow("cellX")));
		assertEquals(0, c.getInt(c.getColumnIndexOrThrow("cellY")));
		assertEquals(4, c.getInt(c.getColumnIndexOrThrow("spanX")));
		assertEquals(2, c.getInt(c.getColumnIndexOrThrow("spanY")));
		c.close();
	}

	@Test
	public void anotherWidgetPickedForTheSlotIsRefusedAndTheSlotStays() throws Exception {
		// A 294x72 dp provider without a configure screen, which the weather slot must not accept.
		AppWidgetProviderInfo advert = provider(AdvertWidget.class, 294, 72, null);
		int screen = launcher.workspace.getCurrentScreen();
		View slot = LauncherTest.tool(launcher, screen, WEATHER_SLOT);
		pickForWeatherSlot(slot, advert);
		// The checks run only after the launcher restarts and resumes with the refused result.
		controller.restart().resume();

		assertEquals(app.getString(R.string.choose_appwdg_info), ShadowToast.getTextOfLatestToast());
		assertSame(slot, LauncherTest.tool(launcher, screen, WEATHER_SLOT));
		// Nothing further is started, so no configure screen opens for the refused widget.
		assertNull(shadowOf(app).getNextStartedActivity());
		Cursor c = rows("intent LIKE ?", "%" + WEATHER_SLOT + "%");
		assertTrue(c.moveToFirst());
		c.close();
		// No row has itemType 4 afterwards, so the refused widget left nothing in the database.
		c = rows("itemType=?", "4");
		assertFalse(c.moveToFirst());
		c.close();
	}
}
