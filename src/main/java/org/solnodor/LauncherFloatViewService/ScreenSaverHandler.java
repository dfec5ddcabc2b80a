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
		// Message 1 replays the slide-in. Message 2 advances the slideshow, but only with at least
		// two images.
		switch (msg.what) {
		case 1:
			saver.bgImage2.startAnimation(saver.animation01);

			break;
		case 2:

			if (saver.imagePaths.size() <= 1)
				break;

			// The slide-in's start shows the next image.
			saver.bgImage2.startAnimation(saver.animation01);

			break;
		default:
			break;
		}
	}
}
