package org.solnodor.launcherwallpaperapk;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.privaria.yunlauncher.BackOvershootInterpolator;

/**
 * Pages its children side by side and swipes between them, wrapping round: past the last page
 * comes the first again, drawn beside it while the swipe runs. When a swipe settles on another
 * page it calls onPageScrolled(previous, next) and then refreshCurrentPage(); next is -1 or the
 * page count when the swipe wrapped, so the direction stays known.
 */
public class ImagePageGroup extends ViewGroup {
	private static final int INVALID_SCREEN = -2;
	private static final int SNAP_VELOCITY = 600;
	private static final int SCROLL_REST = 0;
	private static final int SCROLL_SCROLLING = 1;

	BackOvershootInterpolator interpolator;
	Scroller scroller;
	int scrollState;
	int touchSlop;
	int maximumFlingVelocity;
	int currentScreen;

	private int nextScreen;
	private float lastMotionX;
	private float downMotionX;
	private VelocityTracker velocityTracker;

	public ImagePageGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected void init() {
		Context context = getContext();
		interpolator = new BackOvershootInterpolator();
		scroller = new Scroller(context, interpolator);
		scrollState = SCROLL_REST;

		initState();

		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	void initState() {
		currentScreen = 0;
		nextScreen = INVALID_SCREEN;
	}

	/** Back on the first page at once, with no scroll running. */
	void resetScroll() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		initState();
		scrollState = SCROLL_REST;
		scrollTo(0, 0);
		invalidate();
	}

	/** Called when a swipe has settled from page prevPage on page newPage. */
	public void onPageScrolled(int prevPage, int newPage) {
	}

	/** Called after onPageScrolled, to fill the page now shown. */
	protected void refreshCurrentPage() {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		if (changed && scroller.isFinished()) {
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = getChildCount();
		int width = getWidth();
		if (count == 0 || width == 0) {
			return;
		}
		// The page that comes round again is drawn beside the first or the last one.
		if (getScrollX() > (count - 1) * width) {
			canvas.save();
			canvas.translate(count * width, 0);
			drawChild(canvas, getChildAt(0), getDrawingTime());
			canvas.restore();
		} else if (getScrollX() < 0) {
			canvas.save();
			canvas.translate(-count * width, 0);
			drawChild(canvas, getChildAt(count - 1), getDrawingTime());
			canvas.restore();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (nextScreen != INVALID_SCREEN) {
			int prevPage = currentScreen;
			int newPage = nextScreen;
			int count = getChildCount();
			currentScreen = (newPage + count) % count;
			nextScreen = INVALID_SCREEN;
			scrollTo(currentScreen * getWidth(), 0);
			if (newPage != prevPage) {
				onPageScrolled(prevPage, newPage);
				refreshCurrentPage();
			}
		}
	}

	/** Scrolls to page whichScreen: -1 and the page count are the wrapped last and first. */
	void snapToScreen(int whichScreen) {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		nextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 600));
		invalidate();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downMotionX = ev.getX();
			lastMotionX = downMotionX;
			scrollState = scroller.isFinished() ? SCROLL_REST : SCROLL_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downMotionX) > touchSlop) {
				scrollState = SCROLL_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			scrollState = SCROLL_REST;
			break;
		}
		return scrollState != SCROLL_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		float x = ev.getX();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downMotionX = x;
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			if (scrollState != SCROLL_SCROLLING && Math.abs(x - downMotionX) > touchSlop) {
				scrollState = SCROLL_SCROLLING;
			}
			if (scrollState == SCROLL_SCROLLING) {
				scrollBy((int) (lastMotionX - x), 0);
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_UP:
			if (scrollState == SCROLL_SCROLLING) {
				velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();
				int width = getWidth();
				int whichScreen;
				if (velocityX > SNAP_VELOCITY) {
					whichScreen = currentScreen - 1;
				} else if (velocityX < -SNAP_VELOCITY) {
					whichScreen = currentScreen + 1;
				} else {
					whichScreen = (int) Math.floor((getScrollX() + width / 2.0) / width);
				}
				// One page at most, either way.
				whichScreen = Math.max(currentScreen - 1, Math.min(currentScreen + 1, whichScreen));
				snapToScreen(whichScreen);
			}
			scrollState = SCROLL_REST;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (scrollState == SCROLL_SCROLLING) {
				snapToScreen(currentScreen);
			}
			scrollState = SCROLL_REST;
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}
}
