package org.solnodor.LauncherFloatViewService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses the screen saver's slideshow while the screen is off and resumes it when the screen comes
 * back on.
 */
final class ScreenStateReceiver extends BroadcastReceiver
{
	private ZyScreenSaver saver;

	ScreenStateReceiver(ZyScreenSaver s)
	{
		saver = s;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			saver.stopped = true;
			saver.handler.removeMessages(ZyScreenSaver.MSG_NEXT);
		} else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
			saver.stopped = false;
			saver.resumeSlideShow();
		}
	}
}
