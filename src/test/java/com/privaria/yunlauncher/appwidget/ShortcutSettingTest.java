/*
 * Covers the ShortcutSetting screen that orders the widget's nine toggles. open() saves an order
 * to ITEM_POS0..8, puts up a weather widget and opens the screen through the widget's settings
 * button. drag() long-presses one tile and drops it on another with real touch events, and
 * keptOrder() reads the saved order back. The tests check that the tiles follow the saved order,
 * that a drag rewrites both the order and the widget slots, that a 0 hides a place and shifts drop
 * targets, and that tapping a tile switches its toggle.
 */
package com.privaria.yunlauncher.appwidget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.ShortcutSetting;

@RunWith(RobolectricTestRunner.class)
public class ShortcutSettingTest {

	private Application app;
	private AppWidgetManager widgets;
	private int id;
	private Activity setting;
	private ViewGroup tiles;

	/** Puts the weather widget up with the order kept in ITEM_POS0..8 and opens ShortcutSetting from its settings slot. */
	private void open(int[] order) {
		app = RuntimeEnvironment.getApplication();
		WeatherWidgetProviderTest.newProcess(app);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
		for (int i = 0; i < 9; i++) {
			editor.putInt("ITEM_POS" + i, order[i]);
		}
		editor.commit();
		widgets = AppWidgetManager.getInstance(app);
		id = shadowOf(widgets).createWidget(WeatherWidgetProvider.class, R.layout.sys_widget_layout);
		shadowOf(widgets).getViewFor(id).findViewById(R.id.toggle_settings).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ShortcutSetting.class.getName(), started.getComponent().getClassName());
		setting = Robolectric.buildActivity(ShortcutSetting.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		tiles = (ViewGroup) setting.findViewById(R.id.setting_view_group);
	}

	private void touch(int action, View at) {
		int[] loc = new int[2];
		at.getLocationOnScreen(loc);
		long now = SystemClock.uptimeMillis();
		// The event is sent to the decor view at the centre of the view's on-screen position, so
		// it goes through normal touch dispatch.
		MotionEvent event = MotionEvent.obtain(now, now, action, loc[0] + at.getWidth() / 2, loc[1] + at.getHeight() / 2, 0);
		setting.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Long-presses a tile, moves it over another and lets go. */
	private void drag(View tile, View onto) {
		touch(MotionEvent.ACTION_DOWN, tile);
		// Waiting 100 ms past the long-press timeout turns the press into a drag before any move
		// arrives.
		shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		touch(MotionEvent.ACTION_MOVE, onto);
		touch(MotionEvent.ACTION_MOVE, onto);
		touch(MotionEvent.ACTION_UP, onto);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String label(int child) {
		return ((TextView) tiles.getChildAt(child).findViewById(R.id.text_settinglayout)).getText().toString();
	}

	private int[] keptOrder() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
		int[] order = new int[9];
		for (int i = 0; i < 9; i++) {
			// -1 marks a place that has no saved value.
			order[i] = prefs.getInt("ITEM_POS" + i, -1);
		}
		return order;
	}

	private int slotIcon(int slot) {
		ImageView image = (ImageView) shadowOf(widgets).getViewFor(id).findViewById(slot);
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void opensInANewProcessWithTheSavedOrderAndCurrentIcons() {
		// The screen is opened directly, with no widget, after the ringer is set to silent.
		app = RuntimeEnvironment.getApplication();
		WeatherWidgetProviderTest.newProcess(app);
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(app).edit();
		for (int i = 0; i < 9; i++) {
			// Place i holds toggle 9 - i, so Wi-Fi (toggle 1) is the last tile and tile 3 holds
			// toggle 6, sound, which shows its off icon for the silent ringer.
			editor.putInt("ITEM_POS" + i, 9 - i);
		}
		editor.commit();
		setting = Robolectric.buildActivity(ShortcutSetting.class).setup().get();
		tiles = (ViewGroup) setting.findViewById(R.id.setting_view_group);

		assertEquals(9, tiles.getChildCount());
		assertEquals("Wi-Fi", label(8));
		ImageView icon = (ImageView) tiles.getChildAt(3).findViewById(R.id.image_settinglayout);
		assertEquals(R.drawable.ic_appwidget_settings_sound_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void draggingATileReordersTheWidgetSlots() {
		open(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 });
		assertEquals(9, tiles.getChildCount());
		assertEquals("Wi-Fi", label(0));

		// Dragging Wi-Fi from the first tile onto the fourth moves it there and shifts 2, 3 and 4
		// back one place, giving {2,3,4,1,...}.
		drag(tiles.getChildAt(0), tiles.getChildAt(3));

		assertArrayEquals(new int[] { 2, 3, 4, 1, 5, 6, 7, 8, 9 }, keptOrder());
		assertEquals("Wi-Fi", label(3));
		// The dragged tile is visible again after the drop.
		assertEquals(View.VISIBLE, tiles.getChildAt(3).getVisibility());
		// The widget's first and fourth slots follow the new order.
		assertEquals(ToggleHost.getIconResource(2), slotIcon(R.id.toggle1));
		assertEquals(ToggleHost.getIconResource(1), slotIcon(R.id.toggle4));
	}

	@Test
	public void dropOnATileTakesItsPlacePastHiddenOnes() {
		// Place 1 is hidden, so tile 1 holds place 2.
		open(new int[] { 1, 0, 2, 3, 4, 5, 6, 7, 8 });
		// A 0 in the order hides that place, so only eight tiles are shown.
		assertEquals(8, tiles.getChildCount());

		// Toggle 5 on tile 4 (index 5) is dropped on tile 1 (index 2); it lands at index 2 and
		// pushes 2, 3 and 4 one index on, while index 1 keeps its 0.
		drag(tiles.getChildAt(4), tiles.getChildAt(1));

		assertArrayEquals(new int[] { 1, 0, 5, 2, 3, 4, 6, 7, 8 }, keptOrder());
		assertEquals(ToggleHost.getIconResource(5), slotIcon(R.id.toggle2));
		assertEquals(ToggleHost.getIconResource(2), slotIcon(R.id.toggle3));
	}

	@Test
	public void tapOnATileSwitchesItsToggle() {
		open(new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9 });
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

		// In the identity order tile 5 holds toggle 6, sound; the tap sets the ringer to silent
		// and the tile's own icon follows.
		tiles.getChildAt(5).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		ImageView icon = (ImageView) tiles.getChildAt(5).findViewById(R.id.image_settinglayout);
		assertEquals(R.drawable.ic_appwidget_settings_sound_off, shadowOf(icon.getDrawable()).getCreatedFromResId());

		// The exit button finishes the screen.
		setting.findViewById(R.id.exitImage).performClick();
		assertTrue(setting.isFinishing());
	}
}
