/*
 * Runs on the timer thread and posts to the service's handler. It asks to hide or show the float
 * view when viewAdded disagrees with whether home is on top, then asks for a memory update on
 * every run.
 */
package org.solnodor.LauncherFloatViewService;

import java.util.TimerTask;

final class FloatViewTimerTask extends TimerTask
{
	private FloatViewService service;
	
	FloatViewTimerTask( FloatViewService s)
	{
		service = s;
	}
	
	@Override
	public final void run()
	{
		// 1: remove the float view, 2: add it, 0: update memory info
		if ( !service.isHomeOnTop() )
		{
			if(service.viewAdded)
				service.uiHandler.sendEmptyMessage( 1 );
		}
		else
		{
			if( !service.viewAdded )
				service.uiHandler.sendEmptyMessage( 2 );
		}

		service.uiHandler.sendEmptyMessage( 0 );
	}
}
