/*
 * Horizontal scroll strip whose waterfall_container row is padded by half the screen width on each
 * side, so the first and last children can also be centred. scrollToView and scrollToFirstChild
 * record the selected child, smooth-scroll until its centre meets the strip's centre, and report
 * it to the ViewActionListener, which also hears every scroll change. initContent installs the
 * touch listener and ScrollHandler once the child exists.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.privaria.yunlauncher.R;

public class LazyScrollView extends HorizontalScrollView {

	View content;
	Handler handler;
	int screenWidth;
	private int screenHeight;
	
	private View.OnTouchListener touchListener = new HorizontalTouchListener(this);
	
	View selectedView = null;
	ViewActionListener scrollListener;
	
	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public LazyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public final void scrollToFirstChild() {
		LinearLayout g = (LinearLayout) findViewById(R.id.waterfall_container);
		if (g.getChildCount() > 0) {
			selectedView = g.getChildAt(0);
			
			// Target x = child left + half the child width - half the strip width. For example,
			// left 540, width 200 and strip 1080 give 540 + 100 - 540 = 100.
			smoothScrollTo(selectedView.getLeft() + selectedView.getWidth()/2 - getWidth()/2, this.getScrollY());
			// scrollListener must be set before this, because it is called without a null check.
			scrollListener.onViewClicked(selectedView);
		}
	}
	
	public final void scrollToView(View v) {
		selectedView = v;
		smoothScrollTo(v.getLeft() + v.getWidth()/2 - getWidth()/2, this.getScrollY());
		scrollListener.onViewClicked(v);
	}
	
	public final void setScrollListener(ViewActionListener listener) {
		scrollListener = listener;
	}
	
	public final void initContent() {
		// The touch listener and handler are installed only when a child exists.
		this.content = getChildAt(0);
		if (content != null) {
			this.setOnTouchListener(touchListener);
			handler = new ScrollHandler(this);
		}
	}
	
	public final View getSelectedView() {
		return selectedView;
	}

	@Override
	protected void onFinishInflate() {
		DisplayMetrics dm = new DisplayMetrics();
		dm = getContext().getApplicationContext().getResources()
				.getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		LinearLayout g = (LinearLayout) findViewById(R.id.waterfall_container);
		// Half-screen padding on each side lets the edge children reach the centre; a 1080-wide
		// screen gets 540 px on each side.
		g.setPadding(screenWidth/2, 0, screenWidth/2, 0);
		if (g.getChildCount() > 0) {
			selectedView = g.getChildAt(0);
			
			smoothScrollTo(selectedView.getLeft() + selectedView.getWidth()/2 - getWidth()/2, this.getScrollY());
			scrollListener.onViewClicked(selectedView);
		}
		super.onFinishInflate();
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Every scroll change is forwarded, including the smooth scrolls started above.
		scrollListener.onScrolled();
	}
}
