/*
 * Receives broadcasts that switch the shake-wallpaper or screensaver setting on or off, stores the
 * "state" extra (false when absent) in the service's flag, and has the service update its icons.
 */
package org.solnodor.LauncherFloatViewService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class FloatStateReceiver extends BroadcastReceiver
{
	private FloatViewService service;
	
	FloatStateReceiver( FloatViewService s)
	{
		service = s;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if (action.equals("com.privaria.yunlauncher.shakewallpaper")) {
			service.shakeEnabled = intent.getBooleanExtra("state", false);
			service.updateIcons();
		} else if (action.equals("com.privaria.yunlauncher.screensaver")) {
			service.screensaverEnabled = intent.getBooleanExtra("state", false);

			service.updateIcons();
		}
	}
}
