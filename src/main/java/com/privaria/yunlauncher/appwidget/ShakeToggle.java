/*
 * Keeps the shake-to-change-wallpaper switch as a boolean in the default shared preferences and
 * mirrors it as state 1 or 0. A toggle commits the new value and reads it back into applyState. It
 * then broadcasts com.privaria.yunlauncher.shakewallpaper with a state extra. When an intent with
 * that action reaches onReceiveIntent, the preference is re-read rather than the extra.
 */
package com.privaria.yunlauncher.appwidget;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.privaria.yunlauncher.R;

/**
 * Toggle 7: shake to change the wallpaper, the shake_to_change_wallpaper setting, told to the
 * shake service with com.privaria.yunlauncher.shakewallpaper as the settings screen does.
 */
final class ShakeToggle extends AbstractToggleWidget {

	public int getWidgetViewId() {
		return ToggleHost.getViewId(ToggleHost.getToggle(7));
	}

	public int getIconResource(int state) {
		int icon = R.drawable.ic_appwidget_settings_shake_intermediate;
		switch (state) {
		case 0:
			icon = R.drawable.ic_appwidget_settings_shake_off;
			break;
		case 1:
			icon = R.drawable.ic_appwidget_settings_shake_on;
			break;
		}
		ToggleHost.icons[7] = icon;
		return icon;
	}

	public int stateOf(Context context) {
		// The resource default applies only until the preference has been written once.
		boolean byDefault = context.getResources().getBoolean(R.integer.default_shake);
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"shake_to_change_wallpaper", byDefault) ? 1 : 0;
	}

	public void onReceiveIntent(Context context, Intent intent) {
		if ("com.privaria.yunlauncher.shakewallpaper".equals(intent.getAction())) {
			applyState(context, stateOf(context));
		}
	}

	protected void applyToggle(Context context, boolean enabled) {
		// commit stores the value before returning, so the stateOf call below already sees it.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean("shake_to_change_wallpaper", enabled).commit();
		applyState(context, stateOf(context));
		Intent intent = new Intent("com.privaria.yunlauncher.shakewallpaper");
		// The extra carries the requested value. The stored one is what stateOf reads.
		intent.putExtra("state", enabled);
		context.sendBroadcast(intent);
	}
}
