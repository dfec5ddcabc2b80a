/*
 * Thumbnails are laid out in rows of three, each centred in its column, with rows as tall as their
 * tallest child. screenAt maps a drop point to a thumbnail among the first screenCount children.
 * onDrop either reorders the workspace and the thumbnails together or sets the default screen.
 * After either, the count and the default screen are saved through ScreenPrefs.
 */
package com.privaria.yunlauncher;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The screen manager: a thumbnail per screen (tagged with its screen index) and the add tile,
 * three to a row. A thumbnail dropped on another moves its screen there; the home icon dropped
 * on a thumbnail makes that screen the default one.
 */
public class PreviewsView extends ViewGroup implements DropTarget, DragSource {
	private static final int COLUMNS = 3;

	Workspace workspace;
	LauncherModel model;
	DragController dragController;
	private final Rect hitRect = new Rect();

	public PreviewsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		// AT_MOST lets each thumbnail keep its own size up to a third of the width and the full
		// height.
		final int childWidthSpec = MeasureSpec.makeMeasureSpec(width / COLUMNS, MeasureSpec.AT_MOST);
		final int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidthSpec, childHeightSpec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// The top of each row is the previous row's top plus that row's tallest child. Example:
		// width 300 gives cellWidth 100, so an 80-wide child at index 4 goes to row 2 with left
		// 100 + 10 = 110.
		final int cellWidth = (r - l) / COLUMNS;
		int top = getPaddingTop();
		int rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (i % COLUMNS == 0 && i > 0) {
				top += rowHeight;
				rowHeight = 0;
			}
			final int left = (i % COLUMNS) * cellWidth + (cellWidth - child.getMeasuredWidth()) / 2;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
	}

	/** The index of the screen thumbnail at (x, y), or -1 (the add tile is no screen). */
	private int screenAt(int x, int y) {
		// Only the first screenCount children are screens, so the tile after them never matches;
		// the min also covers a view with fewer children than screens.
		final int screens = Math.min(workspace.getScreenCount(), getChildCount());
		for (int i = 0; i < screens; i++) {
			getChildAt(i).getHitRect(hitRect);
			if (hitRect.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean acceptDrop(int x, int y, DragView dragView, Object item) {
		// An Integer item is a thumbnail's screen index; any other View item sets the default
		// screen.
		return (item instanceof Integer || item instanceof View) && screenAt(x, y) != -1;
	}

	@Override
	public void onDrop(DragSource src, int x, int y, int xOffset, int yOffset, Object item) {
		final int screen = screenAt(x, y);
		if (item instanceof Integer) {
			final int from = ((Integer) item).intValue();
			// Dropping a thumbnail on itself, or an index with no thumbnail, changes nothing.
			if (from == screen || from >= getChildCount()) {
				return;
			}
			// The workspace is reordered first, then the thumbnail is moved to the same index, so
			// thumbnail order keeps matching screen order.
			workspace.moveScreen(from, screen);
			final View moved = getChildAt(from);
			removeViewAt(from);
			addView(moved, screen);
			// The tags are reset because indices shifted. Example: moving 0 to 2 among three makes
			// the old 1 and 2 into 0 and 1. The selection follows the current screen that
			// moveScreen updated.
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).setTag(i);
				getChildAt(i).setSelected(i == workspace.getCurrentScreen());
			}
		} else {
			workspace.setDefaultScreen(screen);
		}
		// Saved without reload; moveScreen has already rewritten the rows of the moved items.
		new ScreenPrefs(workspace).save(getContext(), false);
	}

	@Override
	public void onDragEnter(DragSource src, DragView dragView) {
	}

	@Override
	public void onDragExit(DragSource src, DragView dragView) {
	}

	@Override
	public void onDropCompleted(View target, boolean success) {
		// After a drag from here, the thumbnails are laid out again.
		requestLayout();
	}
}
