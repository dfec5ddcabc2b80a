/*
 * Switches Bluetooth through the default adapter and tracks it as five states: 0 off, 1 on, 2
 * turning on, 3 turning off and 4 unknown. applyToggle only asks the adapter to enable or disable.
 * The STATE_CHANGED broadcast then carries the new state through toState into applyState. States
 * 2, 3 and 4 draw the intermediate icon, which is recorded in slot 5 of ToggleHost.icons.
 */
package com.privaria.yunlauncher.appwidget;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.privaria.yunlauncher.R;

/**
 * Toggle 5: switches Bluetooth through the default BluetoothAdapter and follows its
 * STATE_CHANGED broadcast; state 4 (unknown) without an adapter.
 */
final class BluetoothToggle extends AbstractToggleWidget {

	public int getWidgetViewId() {
		return ToggleHost.getViewId(ToggleHost.getToggle(5));
	}

	public int getIconResource(int state) {
		int icon = R.drawable.ic_appwidget_settings_bluetooth_intermediate;
		switch (state) {
		case 0:
			icon = R.drawable.ic_appwidget_settings_bluetooth_off;
			break;
		case 1:
			icon = R.drawable.ic_appwidget_settings_bluetooth_on;
			break;
		}
		ToggleHost.icons[5] = icon;
		return icon;
	}

	/** The adapter's states as 0 off, 1 on, 2 turning on, 3 turning off, 4 unknown. */
	private static int toState(int adapterState) {
		switch (adapterState) {
		case BluetoothAdapter.STATE_OFF:
			return 0;
		case BluetoothAdapter.STATE_ON:
			return 1;
		case BluetoothAdapter.STATE_TURNING_ON:
			return 2;
		case BluetoothAdapter.STATE_TURNING_OFF:
			return 3;
		}
		// Any unlisted value counts as unknown, including the -1 that onReceiveIntent uses when
		// the extra is missing.
		return 4;
	}

	public int stateOf(Context context) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A device with no adapter always reports 4.
		return adapter == null ? 4 : toState(adapter.getState());
	}

	public void onReceiveIntent(Context context, Intent intent) {
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
			// An intent without EXTRA_STATE yields -1, which toState turns into 4.
			applyState(context, toState(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)));
		}
	}

	protected void applyToggle(Context context, boolean enabled) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			// With no adapter, no STATE_CHANGED broadcast can report a result, so busy is cleared
			// here.
			busy = false;
		} else if (enabled) {
			adapter.enable();
		} else {
			adapter.disable();
		}
	}
}
