/*
 * Places children by index in fixed 4x4 cells, each measured exactly to a quarter of the page's
 * width and height. onInterceptTouchEvent only records the pressed cell in the tag and never takes
 * the gesture, so children still get every touch. Whatever later reads getTag, such as a
 * context-menu handler, sees the last press.
 */
package com.privaria.yunlauncher;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the drawer: up to 16 cells in a 4x4 grid, filled row by row. On each touch-down
 * its tag becomes a CellContextMenuInfo for the cell under the finger, whose view is that cell's
 * child or null.
 */
public class PageView extends ViewGroup {
	private static final int CELL_COUNT_X = 4;
	private static final int CELL_COUNT_Y = 4;

	private final Rect hitRect = new Rect();

	public PageView(Context context) {
		super(context);
		// An empty CellContextMenuInfo from the start means getTag is not null before the first
		// touch.
		setTag(new CellContextMenuInfo());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The scroll offsets are added so that the point is in the same coordinates as the
			// children's hit rects.
			final int x = (int) ev.getX() + getScrollX();
			final int y = (int) ev.getY() + getScrollY();
			final CellContextMenuInfo info = new CellContextMenuInfo();
			// Math.max with 1 avoids a division by zero while the page has no size yet; Math.min
			// clamps a point in the leftover pixels. Example: width 482 gives cellWidth 120, so x
			// 481 gives 4, clamped to 3.
			final int cellWidth = Math.max(getWidth() / CELL_COUNT_X, 1);
			final int cellHeight = Math.max(getHeight() / CELL_COUNT_Y, 1);
			info.cellX = Math.min(x / cellWidth, CELL_COUNT_X - 1);
			info.cellY = Math.min(y / cellHeight, CELL_COUNT_Y - 1);
			// Row-major index: cellX 1, cellY 2 gives position 9.
			info.position = info.cellY * CELL_COUNT_X + info.cellX;
			info.spanX = 1;
			info.spanY = 1;
			// The search runs from the last child so that the child drawn on top wins. Invisible
			// children are skipped, and when nothing is hit, view stays null.
			for (int i = getChildCount() - 1; i >= 0; i--) {
				final View child = getChildAt(i);
				child.getHitRect(hitRect);
				if (child.getVisibility() == View.VISIBLE && hitRect.contains(x, y)) {
					info.view = child;
					break;
				}
			}
			setTag(info);
		}
		// Returning false leaves the events with the children.
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		final int childWidthSpec = MeasureSpec.makeMeasureSpec(width / CELL_COUNT_X,
				MeasureSpec.EXACTLY);
		final int childHeightSpec = MeasureSpec.makeMeasureSpec(height / CELL_COUNT_Y,
				MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int cellWidth = (r - l) / CELL_COUNT_X;
		final int cellHeight = (b - t) / CELL_COUNT_Y;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i goes to column i % 4 and row i / 4. Example: child 5 sits one cell right and
			// one cell down.
			final int left = (i % CELL_COUNT_X) * cellWidth;
			final int top = (i / CELL_COUNT_X) * cellHeight;
			getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
		}
	}

	@Override
	public void setChildrenDrawnWithCacheEnabled(boolean enabled) {
		super.setChildrenDrawnWithCacheEnabled(enabled);
	}

	@Override
	public void setChildrenDrawingCacheEnabled(boolean enabled) {
		super.setChildrenDrawingCacheEnabled(enabled);
	}
}
