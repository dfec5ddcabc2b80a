/*
 * Reads and sets mobile data through TelephonyManager. Enabled maps to 1 and disabled to 0, and
 * any exception while reading maps to 4, which draws the intermediate icon. applyToggle clears
 * busy and reads the state back at once. Later CONNECTIVITY_ACTION broadcasts refresh the state
 * again.
 */
package com.privaria.yunlauncher.appwidget;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.privaria.yunlauncher.R;

/**
 * Toggle 2: mobile data, through TelephonyManager's isDataEnabled/setDataEnabled; state 4
 * (unknown) where the app may not read it.
 */
final class MobileDataToggle extends AbstractToggleWidget {

	public int getWidgetViewId() {
		return ToggleHost.getViewId(ToggleHost.getToggle(2));
	}

	public int getIconResource(int state) {
		int icon = R.drawable.ic_appwidget_settings_data_intermediate;
		switch (state) {
		case 0:
			icon = R.drawable.ic_appwidget_settings_data_off;
			break;
		case 1:
			icon = R.drawable.ic_appwidget_settings_data_on;
			break;
		}
		ToggleHost.icons[2] = icon;
		return icon;
	}

	public int stateOf(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm.isDataEnabled() ? 1 : 0;
		} catch (Exception e) {
			return 4;
		}
	}

	public void onReceiveIntent(Context context, Intent intent) {
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			applyState(context, stateOf(context));
		}
	}

	protected void applyToggle(Context context, boolean enabled) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			tm.setDataEnabled(enabled);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// busy is cleared whether or not the set succeeded, and this happens before the state is
		// read back.
		busy = false;
		applyState(context, stateOf(context));
	}
}
