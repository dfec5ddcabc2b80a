package com.privaria.yunlauncher.soapwallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;

/**
 * On each connectivity change, records on the settings screen whether the network is gone.
 */
final class NetworkChangeReceiver extends BroadcastReceiver {
	private ThemeSettings settings;

	NetworkChangeReceiver(ThemeSettings settings) {
		this.settings = settings;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		settings.networkError = LauncherThemeManager.getNetworkInfo() == null;
	}
}
