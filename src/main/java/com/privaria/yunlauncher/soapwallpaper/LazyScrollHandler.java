/*
 * Checks the vertical scroll position when a message with what 1 arrives and reports reaching the
 * bottom or the top to the scroll view's listener, if one is set. LazyScrollTouchListener and
 * ScrollSettleHandler post these messages with a 20 ms delay.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class LazyScrollHandler extends Handler {

	private LazyScrollViewVertical scrollView;

	/**
	 * Constructor
	 */
	LazyScrollHandler(LazyScrollViewVertical scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 1:
			int scrollY = scrollView.getScrollY();
			int height = scrollView.getHeight();
			int scrollViewMeasuredHeight = scrollView.content
					.getMeasuredHeight();
			// Within 20 px of the content bottom counts as the bottom. For example, content 2000,
			// height 800 and scrollY 1185 give 1980 <= 1985, which calls onScrollToEnd.
			if ((scrollViewMeasuredHeight - 20) <= (scrollY + height)) {
				if (scrollView.scrollListener != null) {
					Log.d("jsmith", "onBottom");
					scrollView.scrollListener.onScrollToEnd();
				}
			} else if (scrollView.getScrollY() == 0) {
				if (scrollView.scrollListener != null) {
					Log.d("jsmith", "onTop");
					scrollView.scrollListener.onScrollToStart();
				}
			}
			break;
		default:
			break;
		}

	}
}
