/*
 * Starts the screensaver activity in a new task on any broadcast it receives, unless a telephony
 * manager is present and reports a call that is not idle.
 */
package org.solnodor.LauncherFloatViewService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

final class ScreenSaverReceiver extends BroadcastReceiver
{
	private ZyScreenService service;
	
	ScreenSaverReceiver( ZyScreenService s)
	{
		service = s;
	}
	@Override
	public final void onReceive(Context context, Intent intent)
	{
		TelephonyManager tm = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
		
		if (tm != null
				&& tm.getCallState() != TelephonyManager.CALL_STATE_IDLE)
			return;	
		
		try {
			Intent screensaver = new Intent();
			// A receiver's context is not an activity, so starting an activity from it needs the
			// new-task flag.
			screensaver.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			screensaver.setClass(context, ZyScreenSaver.class);

			context.startActivity(screensaver);

			Log.i("BroadcastReceiver", "BroadcastReceiver");
		} catch (Exception e) {
			Log.i("Output:",e.toString());
		}
	}
}
