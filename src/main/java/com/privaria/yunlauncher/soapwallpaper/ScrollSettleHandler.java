/*
 * Snaps a horizontal scroller to its nearest tile once scrolling stops. Messages with the holder's
 * settleWhat code carry the scrolling view. Each poll compares its scrollX with the holder's
 * lastScrollX and reposts itself every 50 ms while they differ. When they match, the FlowView
 * child of waterfall_container whose center lies closest to the viewport center is selected,
 * scrolled to the middle and reported through onViewClicked.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.privaria.yunlauncher.R;

final class ScrollSettleHandler extends Handler {

	private HorizontalTouchListener holder;

	ScrollSettleHandler(HorizontalTouchListener l) {
		this.holder = l;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
		View targetView = (View) msg.obj;
		if (msg.what == holder.settleWhat) {
			// An unchanged scrollX since the last poll means the scroll has stopped.
			if (holder.lastScrollX == targetView.getScrollX()) {
				if (targetView instanceof LazyScrollView) {
					Rect viewRect = new Rect();
					LazyScrollView scrollview = (LazyScrollView) targetView;
					Rect rect = new Rect(scrollview.getScrollX(),
							scrollview.getScrollY(), scrollview.getScrollX()
									+ scrollview.getWidth(),
							scrollview.getScrollY() + scrollview.getHeight());
					LinearLayout parentLayout = (LinearLayout) scrollview
							.findViewById(R.id.waterfall_container);
					int count = parentLayout.getChildCount();
					FlowView closestView = null;
					// Candidates are only children whose hit rect intersects the visible rect.
					// Example: scrollX 300 and width 720 give centerX 660; a child at left 400,
					// width 300 drifts 110 and one at left 700 drifts 190, so the first wins.
					int centerX = scrollview.getScrollX()
							+ scrollview.getWidth() / 2;
					int closestDrift = 0;
					int drift = 0;
					for (int i = 0; i < count; i++) {
						FlowView child = (FlowView) parentLayout
								.getChildAt(i);
						if (child != null) {
							child.getHitRect(viewRect);
							if (Rect.intersects(rect, viewRect)) {
								child.getLoader().toString();
								if (closestView != null) {
									closestDrift = closestView.getLeft()
											+ closestView.getWidth() / 2
											- centerX;
									drift = child.getLeft()
											+ child.getWidth() / 2 - centerX;
									if (closestDrift < 0) {
										closestDrift *= -1;
									}
									if (drift < 0) {
										drift *= -1;
									}
									// The strict comparison keeps the earlier child on a tie.
									if (drift < closestDrift) {
										closestView = child;
									}

								} else {
									closestView = child;
								}
							}
						}
					}
					if (closestView != null) {
						holder.scrollView.selectedView = closestView;
						// Centers the winner: in the example above, 550 - 360 scrolls to x 190.
						scrollview.smoothScrollTo(closestView.getLeft()
								+ closestView.getWidth() / 2
								- scrollview.getWidth() / 2,
								scrollview.getScrollY());
						holder.scrollView.scrollListener
								.onViewClicked(closestView);
					}
				}
			} else {
				// Still moving: re-check in 50 ms, ask the lazy handler to check the bottom in 20
				// ms, and record scrollX for the next comparison.
				holder.handler.sendMessageDelayed(holder.handler.obtainMessage(holder.settleWhat,
								targetView), 50);
				holder.scrollView.handler
						.sendMessageDelayed(holder.scrollView.handler
								.obtainMessage(1), 20);
				holder.lastScrollX = targetView.getScrollX();
			}
		}
	}
}
