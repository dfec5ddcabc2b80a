package com.privaria.yunlauncher.appwidget;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.privaria.yunlauncher.R;

import java.lang.reflect.Method;

/**
 * Toggle 2: mobile data, through ConnectivityManager's getMobileDataEnabled/setMobileDataEnabled
 * as the battery modes switch it; state 4 (unknown) where the platform lacks them.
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
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Method method = cm.getClass().getMethod("getMobileDataEnabled");
			return ((Boolean) method.invoke(cm)).booleanValue() ? 1 : 0;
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
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			Method method = cm.getClass().getMethod("setMobileDataEnabled", Boolean.TYPE);
			method.invoke(cm, Boolean.valueOf(enabled));
		} catch (Exception e) {
			e.printStackTrace();
		}
		busy = false;
		applyState(context, stateOf(context));
	}
}
