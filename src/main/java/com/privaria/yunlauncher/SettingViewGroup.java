package com.privaria.yunlauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The quick-toggle tiles of ShortcutSetting in rows of four (the first row is what the widget
 * shows). A tile long-pressed is dragged by the DragController; dropped on another tile, it moves
 * to that tile's place through ShortcutSetting.moveItem. Each tile is tagged with its place in
 * ToggleHost.itemStates.
 */
public class SettingViewGroup extends ViewGroup implements DropTarget, DragSource {
	private static final int COLUMNS = 4;

	public DragController dragController;
	private ShortcutSetting activity;
	private int cellHeight;

	public SettingViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void attachActivity(ShortcutSetting activity) {
		this.activity = activity;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int cellWidth = width / COLUMNS;
		cellHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			cellHeight = Math.max(cellHeight, child.getMeasuredHeight());
		}
		int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
		setMeasuredDimension(width, resolveSize(rows * cellHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cellWidth = (r - l) / COLUMNS;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = (i % COLUMNS) * cellWidth;
			int top = (i / COLUMNS) * cellHeight;
			child.layout(left, top, left + cellWidth, top + cellHeight);
		}
	}

	/**
	 * The place of the tile at (x, y), or of the last tile when the point is past them all.
	 */
	private int placeAt(int x, int y) {
		int count = getChildCount();
		if (count == 0) {
			return -1;
		}
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				return ((Integer) child.getTag()).intValue();
			}
		}
		return ((Integer) getChildAt(count - 1).getTag()).intValue();
	}

	@Override
	public boolean acceptDrop(int x, int y, DragView dragView, Object item) {
		return item instanceof Integer;
	}

	@Override
	public void onDrop(DragSource src, int x, int y, int xOffset, int yOffset, Object item) {
		int from = ((Integer) item).intValue();
		int to = placeAt(x, y);
		if (to >= 0 && to != from) {
			activity.moveItem(from, to);
		}
	}

	@Override
	public void onDragEnter(DragSource src, DragView dragView) {
	}

	@Override
	public void onDragExit(DragSource src, DragView dragView) {
	}

	@Override
	public void onDropCompleted(View target, boolean success) {
	}
}
