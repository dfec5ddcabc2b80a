package com.privaria.yunlauncher.soapwallpaper;

import android.view.MotionEvent;
import android.view.View;

import com.privaria.yunlauncher.R;

/**
 * 按下时高亮所在条目并记录触摸位置，抬起时恢复背景
 */
final class FlowTouchListener implements View.OnTouchListener {

	FlowTouchListener(FlowViewVertical owner) {
		this.owner = owner;
	}

	/**
	 * Down stores the raw Y position and highlights the row; up clears the highlight.
	 */
	public final boolean onTouch(View view, MotionEvent event) {
		int action = event.getAction();
		int pos = (int) event.getRawY();
		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			owner.touchY = pos;
			View itemView = (View) view.getParent().getParent();
			((LazyScrollViewVertical) itemView.getParent().getParent().getParent()).setSelectedImage(owner);
			itemView.setBackgroundResource(R.drawable.focused_application_background);
			// Padding is set again after the background changes, because a drawable background can
			// replace the view's padding.
			itemView.setPadding(0, 10, 0, 10);
			break;
		}
		case MotionEvent.ACTION_UP: {
			View itemView = (View) view.getParent().getParent();
			itemView.setPadding(0, 10, 0, 10);
			itemView.setBackgroundDrawable(null);
			break;
		}
		default:
			break;
		}
		// Returning false leaves the event for other handlers, such as click handling.
		return false;
	}

	private FlowViewVertical owner;
}
