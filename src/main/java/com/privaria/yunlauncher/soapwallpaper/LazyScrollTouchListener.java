/*
 * Touch listener that, on finger release, schedules the end-of-scroll check by posting message 1
 * to the scroll view's handler 20 ms later, but only when both content and listener exist.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.view.MotionEvent;
import android.view.View;

final class LazyScrollTouchListener implements View.OnTouchListener {
	private LazyScrollViewVertical scrollView;

	LazyScrollTouchListener(LazyScrollViewVertical scrollView) {
		this.scrollView = scrollView;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		float y = event.getRawY();
		switch (action) {
		case MotionEvent.ACTION_UP:
			if (scrollView.content != null
					&& scrollView.scrollListener != null) {
				scrollView.handler.sendMessageDelayed(
						scrollView.handler.obtainMessage(1), 20);
			}

			break;

		default:
			break;
		}
		// Returning false leaves the event unconsumed, so normal scrolling still happens.
		return false;
	}
}
