/*
 * Drags the small float view and opens it on a tap. Down records the touch point inside the view,
 * move repositions the view and flags a drag, and up enters big mode only if no drag was flagged,
 * then clears the flag.
 */
package org.solnodor.LauncherFloatViewService;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

final class FloatDragListener implements View.OnTouchListener
{
	private float[] downXY;
	private FloatViewService service;
	
	FloatDragListener( FloatViewService mainService)
	{
		service = mainService;
		downXY = new float[] { 0, 0};
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		// In big mode the touch is not consumed, so it passes on to other handlers.
		if (service.mode == FloatViewService.MODE_BIG)
			return false;
		
		service.layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downXY[0] = event.getX();
			downXY[1] = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float x = event.getX();
			float y = event.getY();

			// Subtracting the down point keeps the finger over the same spot in the view: raw x
			// 300 with down x 20 passes 280.
			service.moveTo((int) (event.getRawX() - downXY[0]), (int) (event.getRawY() - downXY[1]));
			// Moving more than 8 pixels turns the touch into a drag instead of a click
			if (downXY[0] < x - 8.0F || downXY[0] > x + 8.0F || downXY[1] < y - 8.0F || downXY[1] > y + 8.0F)
				service.dragged = true;
			break;
		case MotionEvent.ACTION_UP:
			if (!service.dragged)
				service.setMode(FloatViewService.MODE_BIG);
			
			service.dragged = false;
			break;
		}
		return true;
	}
}
