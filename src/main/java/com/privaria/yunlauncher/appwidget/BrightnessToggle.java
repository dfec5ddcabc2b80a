/*
 * Treats screen brightness as a two-state toggle. A level above 128 counts as on, and anything
 * else counts as off.
 */
package com.privaria.yunlauncher.appwidget;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.privaria.yunlauncher.R;

/**
 * Toggle 4: screen brightness high (255) or low (51), set by hand in the system settings; the
 * DisplayBrightness screen then applies the new value at once.
 */
final class BrightnessToggle extends AbstractToggleWidget {

	public int getWidgetViewId() {
		return ToggleHost.getViewId(ToggleHost.getToggle(4));
	}

	public int getIconResource(int state) {
		int icon = R.drawable.ic_appwidget_settings_brightness_intermediate;
		switch (state) {
		case 0:
			icon = R.drawable.ic_appwidget_settings_brightness_off;
			break;
		case 1:
			icon = R.drawable.ic_appwidget_settings_brightness_on;
			break;
		}
		ToggleHost.icons[4] = icon;
		return icon;
	}

	public int stateOf(Context context) {
		// The default of 102 applies when the setting is absent and reads as off. For example, 255
		// > 128 gives 1 and 51 gives 0.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, 102) > 128 ? 1 : 0;
	}

	/**
	 * No broadcast moves this toggle, so every intent is ignored.
	 */
	public void onReceiveIntent(Context context, Intent intent) {
	}

	protected void applyToggle(Context context, boolean enabled) {
		// Manual mode is set first. Under automatic mode, the system adjusts the level and the
		// written value would not hold.
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
				enabled ? 255 : 51);
		applyState(context, stateOf(context));
		Intent intent = new Intent(context, DisplayBrightness.class);
		// FLAG_ACTIVITY_NEW_TASK is required because the context here need not be an activity, for
		// example when called from a broadcast receiver.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
