package com.privaria.yunlauncher.soapwallpaper;

import android.os.Handler;
import android.os.Message;

/**
 * The horizontal LazyScrollHandler: on what 1, within 20 px of the content's right end asks the
 * listener for the next page (onScrollToEnd); at the left end calls onScrollToStart.
 */
final class ScrollHandler extends Handler {
	private LazyScrollView scrollView;

	ScrollHandler(LazyScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			int scrollX = scrollView.getScrollX();
			if (scrollView.content.getMeasuredWidth() - 20 <= scrollX + scrollView.getWidth()) {
				if (scrollView.scrollListener != null) {
					scrollView.scrollListener.onScrollToEnd();
				}
			} else if (scrollX == 0) {
				if (scrollView.scrollListener != null) {
					scrollView.scrollListener.onScrollToStart();
				}
			}
			break;
		default:
			break;
		}
	}
}
