/*
 * Reports and switches airplane mode through the airplane_mode_on system setting. Each switch
 * writes the setting, reads it back into applyState, then broadcasts AIRPLANE_MODE with the
 * requested state. getIconResource maps state 0 and 1 to the off and on icons and any other state
 * to the intermediate one, recording the choice in slot 8 of ToggleHost.icons.
 */
package com.privaria.yunlauncher.appwidget;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.privaria.yunlauncher.R;

/**
 * Toggle 8: airplane mode, the airplane_mode_on setting and its AIRPLANE_MODE broadcast, as the
 * battery modes switch it.
 */
final class AirplaneToggle extends AbstractToggleWidget {

	public int getWidgetViewId() {
		return ToggleHost.getViewId(ToggleHost.getToggle(8));
	}

	public int getIconResource(int state) {
		int icon = R.drawable.ic_appwidget_settings_airplane_intermediate;
		switch (state) {
		case 0:
			icon = R.drawable.ic_appwidget_settings_airplane_off;
			break;
		case 1:
			icon = R.drawable.ic_appwidget_settings_airplane_on;
			break;
		}
		ToggleHost.icons[8] = icon;
		return icon;
	}

	public int stateOf(Context context) {
		// Any stored value other than 1 counts as off, and so does a missing setting, which
		// defaults to 0.
		return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1 ? 1 : 0;
	}

	public void onReceiveIntent(Context context, Intent intent) {
		// The state comes from the setting, not from the intent's state extra.
		if ("android.intent.action.AIRPLANE_MODE".equals(intent.getAction())) {
			applyState(context, stateOf(context));
		}
	}

	protected void applyToggle(Context context, boolean enabled) {
		Settings.System.putInt(context.getContentResolver(), "airplane_mode_on", enabled ? 1 : 0);
		// The setting is read back rather than trusting enabled, so the state passed on matches
		// what was actually stored.
		applyState(context, stateOf(context));
		Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
		intent.putExtra("state", enabled);
		context.sendBroadcast(intent);
	}
}
