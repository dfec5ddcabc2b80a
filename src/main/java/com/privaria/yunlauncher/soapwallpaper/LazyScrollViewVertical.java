/*
 * Vertical scroll container for the wallpaper grid that forwards scrolls and item selections to a
 * ScrollListener. When a FlowViewVertical is marked as selected, its item view's background is
 * cleared on the next scroll and the mark is dropped. initContent installs a touch listener and a
 * LazyScrollHandler only when a child exists.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class LazyScrollViewVertical extends ScrollView {
	
	View content;
	Handler handler;
	private View pendingView = null;
	private FlowViewVertical selectedImage = null;
	
	private View.OnTouchListener touchListener = new LazyScrollTouchListener(this);
	
	ScrollListener scrollListener;
	
	public LazyScrollViewVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LazyScrollViewVertical(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}
	
	public final void initContent() {
		this.content = getChildAt(0);
		if (content != null) {
			this.setOnTouchListener(touchListener);
			handler = new LazyScrollHandler(this);
		}
	}
	
	public final void notifyPosition(int position) {
		// Called by a tapped FlowViewVertical with its source position; the listener must already
		// be set.
		scrollListener.onItemSelected(position);
	}

	public void setSelectedImage(FlowViewVertical flowViewVertical) {
		selectedImage = flowViewVertical;
	}
	
	public final void setScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (selectedImage != null) {
			// The item view is the image's grandparent. Clearing both its background and the field
			// makes this run once per selection.
			View itemView = (View) selectedImage.getParent().getParent();
			itemView.setBackgroundDrawable(null);
			selectedImage = null;
		}
		scrollListener.onScrolled();
	}
}
