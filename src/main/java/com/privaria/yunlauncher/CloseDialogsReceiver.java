package com.privaria.yunlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The system asks to close its dialogs (Home, a call, the notification shade): the launcher
 * closes its menu and dialogs.
 */
final class CloseDialogsReceiver extends BroadcastReceiver {
	private Launcher launcher;

	CloseDialogsReceiver(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		launcher.dismissDialogs();
	}
}
