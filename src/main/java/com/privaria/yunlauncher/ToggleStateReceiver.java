package com.privaria.yunlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears com.privaria.yunlauncher.update.state, sent after a quick toggle changed, and redraws the
 * icons of ShortcutSetting.
 */
final class ToggleStateReceiver extends BroadcastReceiver {
	private final ShortcutSetting setting;

	ToggleStateReceiver(ShortcutSetting setting) {
		this.setting = setting;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		ShortcutSetting.refreshItemIcons(setting);
	}
}
