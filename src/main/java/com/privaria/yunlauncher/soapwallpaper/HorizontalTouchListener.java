package com.privaria.yunlauncher.soapwallpaper;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * On finger lift over the horizontal strip, asks ScrollSettleHandler to wait for the scroll to
 * stop and then snap to the nearest thumbnail. Returning false lets the scroll view still handle
 * the touch.
 */
final class HorizontalTouchListener implements View.OnTouchListener {
	final int settleWhat = 1;
	int lastScrollX;
	Handler handler;
	LazyScrollView scrollView;

	HorizontalTouchListener(LazyScrollView scrollView) {
		this.scrollView = scrollView;
		handler = new ScrollSettleHandler(this);
	}

	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			handler.sendMessageDelayed(handler.obtainMessage(settleWhat, v), 50);
		}
		return false;
	}
}
