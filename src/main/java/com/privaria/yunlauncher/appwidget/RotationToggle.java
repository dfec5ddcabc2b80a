/*
 * Switches auto-rotation by writing 1 or 0 to the accelerometer_rotation setting, then passes the
 * value read back to applyState. A stored value other than 1, or a missing one, counts as off. The
 * icon chosen for a state is recorded in slot 9 of ToggleHost.icons.
 */
package com.privaria.yunlauncher.appwidget;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.privaria.yunlauncher.R;

/**
 * Toggle 9: auto-rotation, the accelerometer_rotation system setting.
 */
final class RotationToggle extends AbstractToggleWidget {

	public int getWidgetViewId() {
		return ToggleHost.getViewId(ToggleHost.getToggle(9));
	}

	public int getIconResource(int state) {
		int icon = R.drawable.ic_appwidget_settings_rotation_intermediate;
		switch (state) {
		case 0:
			icon = R.drawable.ic_appwidget_settings_rotation_off;
			break;
		case 1:
			icon = R.drawable.ic_appwidget_settings_rotation_on;
			break;
		}
		ToggleHost.icons[9] = icon;
		return icon;
	}

	public int stateOf(Context context) {
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.ACCELEROMETER_ROTATION, 0) == 1 ? 1 : 0;
	}

	/**
	 * No broadcast reports rotation changes, so every intent is ignored.
	 */
	public void onReceiveIntent(Context context, Intent intent) {
	}

	protected void applyToggle(Context context, boolean enabled) {
		Settings.System.putInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION,
				enabled ? 1 : 0);
		// Reading the setting back keeps the state equal to what was stored, even if the write did
		// not take effect.
		applyState(context, stateOf(context));
	}
}
