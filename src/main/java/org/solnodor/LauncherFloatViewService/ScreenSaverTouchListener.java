package org.solnodor.LauncherFloatViewService;

import android.view.MotionEvent;
import android.view.View;

final class ScreenSaverTouchListener implements View.OnTouchListener
{
	
	private ZyScreenSaver saver;
	private float[] downXY;
	
	ScreenSaverTouchListener(ZyScreenSaver s)
	{
		saver = s;
		downXY = new float[] {0, 0};
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		int action = event.getAction();
		event.getX();
		event.getY();

		switch ( action )
		{
		case MotionEvent.ACTION_DOWN:
			
			// Pressing pauses the slideshow by dropping the pending cross-fade and clearing the
			// incoming image. Releasing fades the current image and resumes. Once stopped, touches
			// do nothing.
			if ( !saver.stopped )
			{
					
					saver.crossFadeAnim.cancel();
					saver.handler.removeMessages( ZyScreenSaver.MSG_NEXT );
					saver.bgImage2.setBackgroundDrawable( null );
			}
			
			break;
			
		case MotionEvent.ACTION_UP:
			
			if (!saver.stopped) {
			  
					saver.bgImage1.startAnimation( saver.fadeOutAnim );
					saver.resumeSlideShow();
			}
			
			break;		
		}

		// Returning true from ACTION_DOWN is what makes the later ACTION_UP arrive here.
		return true;
	}
}
