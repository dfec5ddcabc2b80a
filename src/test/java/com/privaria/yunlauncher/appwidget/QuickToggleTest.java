/*
 * Checks the quick toggles hosted on the weather widget. tap() broadcasts SETTING_TOGGLE with a
 * 1-based place, slotIcon() reads the drawable resource a widget slot shows, and stateBroadcasts()
 * counts update.state broadcasts. setUp resets the widget statics through newProcess and puts up
 * one widget, so each test starts from the default order. The tests switch brightness, sound,
 * shake, airplane, rotation, mobile data and Wi-Fi. They then write a new order to ITEM_POS0..8
 * and send SETTING_CHANGED, which moves the slots and what a slot click switches.
 */
package com.privaria.yunlauncher.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.privaria.yunlauncher.R;

@RunWith(RobolectricTestRunner.class)
public class QuickToggleTest {

	private Application app;
	private AppWidgetManager widgets;
	private int id;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		WeatherWidgetProviderTest.newProcess(app);
		widgets = AppWidgetManager.getInstance(app);
		id = shadowOf(widgets).createWidget(WeatherWidgetProvider.class, R.layout.sys_widget_layout);
	}

	/** A tap on the widget slot, or on a place in ShortcutSetting: SETTING_TOGGLE with its 1-based place. */
	private void tap(int place) {
		app.sendBroadcast(new Intent("com.privaria.yunlauncher.SETTING_TOGGLE").putExtra("ITEM_POS", place));
		// The receivers run on the main looper, so it is idled before settings or icons are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int slotIcon(int slot) {
		ImageView image = (ImageView) shadowOf(widgets).getViewFor(id).findViewById(slot);
		// getCreatedFromResId gives the resource the drawable was built from, so icons are
		// compared by resource id.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private int stateBroadcasts() {
		// Counts every update.state broadcast sent so far in the test, not only those since the
		// last tap.
		return (int) shadowOf(app).getBroadcastIntents().stream()
				.filter(i -> "com.privaria.yunlauncher.update.state".equals(i.getAction())).count();
	}

	@Test
	public void slotTapSwitchesBrightnessAndItsIcon() {
		// Brightness starts at 51 and the widgets are redrawn, so slot 4 shows the off icon before
		// the first tap.
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
		WeatherWidgetProvider.updateAllWidgets(app);
		// Default order: Wi-Fi, mobile data, GPS, brightness in the four slots.
		assertEquals(R.drawable.ic_appwidget_settings_brightness_off, slotIcon(R.id.toggle4));

		// The first tap sets full brightness 255 and starts DisplayBrightness; the second tap
		// returns to the earlier 51 and the off icon.
		tap(4);
		assertEquals(255, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
		assertEquals(R.drawable.ic_appwidget_settings_brightness_on, slotIcon(R.id.toggle4));
		assertEquals(DisplayBrightness.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Exactly one update.state broadcast follows the brightness tap.
		assertEquals(1, stateBroadcasts());

		tap(4);
		assertEquals(51, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
		assertEquals(R.drawable.ic_appwidget_settings_brightness_off, slotIcon(R.id.toggle4));
	}

	@Test
	public void eachToggleSwitchesItsSettingAndIcon() throws InterruptedException {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		WifiManager wifi = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(false);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		// Places 6 to 9 are not among the four default slots, so their icons are read from
		// ToggleHost instead of from the widget.
		tap(6);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		assertEquals(R.drawable.ic_appwidget_settings_sound_off, ToggleHost.getIconResource(6));
		tap(7);
		assertTrue(prefs.getBoolean("shake_to_change_wallpaper", false));
		assertEquals(R.drawable.ic_appwidget_settings_shake_on, ToggleHost.getIconResource(7));
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(
				i -> "com.privaria.yunlauncher.shakewallpaper".equals(i.getAction()) && i.getBooleanExtra("state", false)));
		// Airplane mode is written as 1 in airplane_mode_on, and rotation as 1 in
		// ACCELEROMETER_ROTATION.
		tap(8);
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), "airplane_mode_on", 0));
		assertEquals(R.drawable.ic_appwidget_settings_airplane_on, ToggleHost.getIconResource(8));
		tap(9);
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
		assertEquals(R.drawable.ic_appwidget_settings_rotation_on, ToggleHost.getIconResource(9));

		// Mobile data flips on and back off, and the slot 2 icon follows each tap.
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		tap(2);
		assertTrue(phone.isDataEnabled());
		assertEquals(R.drawable.ic_appwidget_settings_data_on, slotIcon(R.id.toggle2));
		tap(2);
		assertFalse(phone.isDataEnabled());
		assertEquals(R.drawable.ic_appwidget_settings_data_off, slotIcon(R.id.toggle2));

		// Wi-Fi switches off the main thread and settles on the system's WIFI_STATE_CHANGED.
		tap(1);
		// Right after the tap the Wi-Fi slot shows the intermediate icon, before the switch has
		// finished.
		assertEquals(R.drawable.ic_appwidget_settings_wifi_intermediate, slotIcon(R.id.toggle1));
		com.privaria.yunlauncher.LauncherTest.waitFor(wifi::isWifiEnabled);
		assertTrue(wifi.isWifiEnabled());
		// WIFI_STATE_CHANGED is sent by hand with the enabled state, and only after it does the
		// slot show the on icon.
		app.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_ENABLED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(R.drawable.ic_appwidget_settings_wifi_on, slotIcon(R.id.toggle1));
	}

	@Test
	public void newOrderFromShortcutSettingMovesTheSlots() {
		// Place 0 is outside 1..9, and tapping it sends no state broadcast.
		tap(0);
		assertEquals(0, stateBroadcasts());
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
		// Rotation (9) moves to the first place and every other toggle shifts one place on, so
		// slot 4 no longer shows toggle 4.
		int[] order = { 9, 1, 2, 3, 4, 5, 6, 7, 8 };
		for (int i = 0; i < 9; i++) {
			editor.putInt("ITEM_POS" + i, order[i]);
		}
		editor.commit();
		// SETTING_CHANGED makes the widget reread the saved order and redraw its slots.
		app.sendBroadcast(new Intent("com.privaria.yunlauncher.SETTING_CHANGED"));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(ToggleHost.getIconResource(9), slotIcon(R.id.toggle1));
		assertEquals(ToggleHost.getIconResource(1), slotIcon(R.id.toggle2));
		assertNotEquals(ToggleHost.getIconResource(4), slotIcon(R.id.toggle4));
		// Clicking slot 1 now switches rotation, because a slot's click follows the new order.
		shadowOf(widgets).getViewFor(id).findViewById(R.id.toggle1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
		assertEquals(R.drawable.ic_appwidget_settings_rotation_on, slotIcon(R.id.toggle1));

		// The settings button opens ShortcutSetting whatever the order is.
		shadowOf(widgets).getViewFor(id).findViewById(R.id.toggle_settings).performClick();
		assertEquals("com.privaria.yunlauncher.ShortcutSetting",
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
