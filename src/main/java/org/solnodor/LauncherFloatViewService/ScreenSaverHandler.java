package org.solnodor.LauncherFloatViewService;

import android.os.Handler;
import android.os.Message;

final class ScreenSaverHandler extends Handler
{
	private ZyScreenSaver saver;
	
	ScreenSaverHandler( ZyScreenSaver s)
	{
		saver = s;
	}
	@Override
	public final void handleMessage(Message msg)
	{
		// Message 1 replays the cross-fade. Message 2 advances the slideshow, but only with at least
		// two images.
		switch (msg.what) {
		case ZyScreenSaver.MSG_NEXT:
			saver.bgImage2.startAnimation(saver.crossFadeAnim);

			break;
		case ZyScreenSaver.MSG_REFRESH:

			if (saver.imagePaths.size() <= 1)
				break;

			// The cross-fade's start shows the next image.
			saver.bgImage2.startAnimation(saver.crossFadeAnim);

			break;
		default:
			break;
		}
	}
}
