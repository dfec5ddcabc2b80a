package com.privaria.yunlauncher.appwidget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.privaria.yunlauncher.R;

/**
 * The weather widget's quick toggles: draws them in its slots, switches the one at a tapped
 * position (SETTING_TOGGLE, ITEM_POS 1-based), takes a new order (SETTING_CHANGED) and passes the
 * system's state broadcasts to every toggle; after each of these it sends
 * com.privaria.yunlauncher.update.state.
 */
final class ManagerHandler {

	static void onEnabled(Context context) {
		ToggleHost.load(context);
	}

	static void onDisabled(Context context) {
		ToggleHost.unload();
	}

	static void onReceive(Context context, Intent intent) {
		if (!ToggleHost.isLoaded()) {
			ToggleHost.load(context);
		}
		String action = intent.getAction();
		if ("com.privaria.yunlauncher.SETTING_TOGGLE".equals(action)) {
			int pos = intent.getIntExtra("ITEM_POS", 0);
			if (pos < 1 || pos > 9 || ToggleHost.itemStates[pos - 1] == 0) {
				return;
			}
			ToggleHost.getToggle(ToggleHost.itemStates[pos - 1] & 0xF).toggle(context);
		} else if ("com.privaria.yunlauncher.SETTING_CHANGED".equals(action)) {
			ToggleHost.load(context);
		} else if (isStateAction(action)) {
			for (int id = 1; id <= 9; id++) {
				ToggleHost.getToggle(id).onReceiveIntent(context, intent);
			}
		} else {
			return;
		}
		context.sendBroadcast(new Intent("com.privaria.yunlauncher.update.state"));
	}

	private static boolean isStateAction(String action) {
		return "android.net.wifi.WIFI_STATE_CHANGED".equals(action)
				|| "android.net.conn.CONNECTIVITY_CHANGE".equals(action)
				|| "android.location.PROVIDERS_CHANGED".equals(action)
				|| "android.bluetooth.adapter.action.STATE_CHANGED".equals(action)
				|| "android.media.RINGER_MODE_CHANGED".equals(action)
				|| "com.privaria.yunlauncher.shakewallpaper".equals(action)
				|| "android.intent.action.AIRPLANE_MODE".equals(action);
	}

	/**
	 * Draws every toggle (each records its icon) and makes each filled slot a tap that toggles its
	 * position; toggle_settings opens ShortcutSetting.
	 */
	static void updateViews(Context context, RemoteViews views) {
		if (!ToggleHost.isLoaded()) {
			ToggleHost.load(context);
		}
		for (int id = 1; id <= 9; id++) {
			ToggleHost.getToggle(id).updateViews(context, views);
		}
		for (int i = 0; i < 9; i++) {
			if (ToggleHost.itemStates[i] == 0) {
				continue;
			}
			int viewId = ToggleHost.getViewId(ToggleHost.getToggle(ToggleHost.itemStates[i] & 0xF));
			if (viewId != 0) {
				Intent intent = new Intent("com.privaria.yunlauncher.SETTING_TOGGLE");
				intent.setClass(context, WeatherWidgetProvider.class);
				intent.putExtra("ITEM_POS", i + 1);
				views.setOnClickPendingIntent(viewId, PendingIntent.getBroadcast(context, i + 1,
						intent, PendingIntent.FLAG_UPDATE_CURRENT));
			}
		}
		Intent setting = new Intent();
		setting.setClassName(context, "com.privaria.yunlauncher.ShortcutSetting");
		views.setOnClickPendingIntent(R.id.toggle_settings, PendingIntent.getActivity(context, 0,
				setting, PendingIntent.FLAG_UPDATE_CURRENT));
	}
}
