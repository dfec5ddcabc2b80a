package com.privaria.yunlauncher.appwidget;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.privaria.yunlauncher.R;

/**
 * The quick toggles by id: 1 Wi-Fi, 2 mobile data, 3 GPS, 4 brightness, 5 Bluetooth, 6 sound,
 * 7 shake, 8 airplane, 9 rotation. itemStates holds their order, the toggle id in its low nibble
 * (0 an empty place), kept as ITEM_POS0..8 in the default preferences; the first four shown sit in
 * the weather widget's slots.
 */
public final class ToggleHost {

	public static int[] itemStates = new int[9];
	/** The icon each toggle last drew, by toggle id. */
	static int[] icons = new int[10];
	private static AbstractToggleWidget[] toggles = null;
	private static final int[] slotIds = { R.id.toggle1, R.id.toggle2, R.id.toggle3, R.id.toggle4 };

	/**
	 * Reads the order from the preferences (ids 1..9 when none is kept) and makes the toggles once.
	 */
	static void load(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		for (int i = 0; i < 9; i++) {
			itemStates[i] = prefs.getInt("ITEM_POS" + i, i + 1);
		}
		if (toggles == null) {
			toggles = new AbstractToggleWidget[] { null, new WifiToggle(), new MobileDataToggle(),
					new GpsToggle(), new BrightnessToggle(), new BluetoothToggle(), new SoundToggle(),
					new ShakeToggle(), new AirplaneToggle(), new RotationToggle() };
		}
	}

	/**
	 * Reads the order as load does and has each toggle record the icon of its current state, so
	 * ShortcutSetting shows them before any broadcast has reached the widget.
	 */
	public static void loadIcons(Context context) {
		load(context);
		for (int id = 1; id <= 9; id++) {
			toggles[id].getIconResource(toggles[id].getDisplayState(context));
		}
	}

	static boolean isLoaded() {
		return toggles != null;
	}

	static void unload() {
		toggles = null;
	}

	static AbstractToggleWidget getToggle(int toggleId) {
		return toggles[toggleId];
	}

	/**
	 * The widget slot the toggle sits in, or 0 when it is not among the first four shown.
	 */
	static int getViewId(AbstractToggleWidget toggle) {
		int shown = 0;
		for (int i = 0; i < 9 && shown < slotIds.length; i++) {
			if (itemStates[i] != 0) {
				if (toggles[itemStates[i] & 0xF] == toggle) {
					return slotIds[shown];
				}
				shown++;
			}
		}
		return 0;
	}

	/**
	 * The icon the toggle showed when the widget or ShortcutSetting last drew it.
	 */
	public static int getIconResource(int toggleId) {
		return icons[toggleId];
	}
}
