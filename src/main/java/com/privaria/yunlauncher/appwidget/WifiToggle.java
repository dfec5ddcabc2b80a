/*
 * Turns Wi-Fi into toggle states. stateOf polls WifiManager, and onReceiveIntent takes the state
 * from the broadcast extra. applyToggle only starts WifiToggleTask and draws nothing, so a redraw
 * after switching comes through onReceiveIntent, which can show the transitional states 2 and 3.
 */
package com.privaria.yunlauncher.appwidget;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.privaria.yunlauncher.R;

/**
 * Toggle 1: switches Wi-Fi through WifiManager (off the main thread, WifiToggleTask) and follows
 * WIFI_STATE_CHANGED.
 */
final class WifiToggle extends AbstractToggleWidget {

	public int getWidgetViewId() {
		// Uses id 1; the result is 0 when Wi-Fi is not among the first four shown toggles.
		return ToggleHost.getViewId(ToggleHost.getToggle(1));
	}

	public int getIconResource(int state) {
		int icon = R.drawable.ic_appwidget_settings_wifi_intermediate;
		switch (state) {
		case 0:
			icon = R.drawable.ic_appwidget_settings_wifi_off;
			break;
		case 1:
			icon = R.drawable.ic_appwidget_settings_wifi_on;
			break;
		}
		// Turning on, turning off and unknown (2 to 4) all record and show the intermediate icon.
		ToggleHost.icons[1] = icon;
		return icon;
	}

	public int stateOf(Context context) {
		return toState(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getWifiState());
	}

	/** WifiManager's states as 0 off, 1 on, 2 turning on, 3 turning off, 4 unknown. */
	private static int toState(int wifiState) {
		switch (wifiState) {
		case WifiManager.WIFI_STATE_DISABLED:
			return 0;
		case WifiManager.WIFI_STATE_ENABLED:
			return 1;
		case WifiManager.WIFI_STATE_ENABLING:
			return 2;
		case WifiManager.WIFI_STATE_DISABLING:
			return 3;
		}
		// Any unlisted value, including the -1 default below, maps to 4.
		return 4;
	}

	public void onReceiveIntent(Context context, Intent intent) {
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			// -1 is used when the broadcast lacks the extra, and it ends up as state 4.
			applyState(context, toState(intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1)));
		}
	}

	protected void applyToggle(Context context, boolean enabled) {
		new WifiToggleTask(this, (WifiManager) context.getSystemService(Context.WIFI_SERVICE),
				enabled).execute();
	}
}
