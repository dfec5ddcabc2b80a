package com.privaria.yunlauncher;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * One screen of the workspace: a grid of countX by countY cells, each child placed on its cell
 * and span. An open folder covers the whole grid. The tag is a PendingAddInfo for the cell last
 * pressed (the view there, or an empty cell), with the screen's occupied cells.
 */
public class CellLayout extends ViewGroup {
	private int cellWidth;
	private int cellHeight;
	private int countX;
	private int countY;
	private int leftPadding;
	private int topPadding;
	private int rightPadding;
	private int bottomPadding;

	public CellLayout(Context context) {
		this(context, null);
	}

	public CellLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.cellLayoutAttrs);
		final float density = context.getResources().getDisplayMetrics().density;
		cellWidth = a.getDimensionPixelSize(0, (int) (80 * density));
		cellHeight = a.getDimensionPixelSize(1, (int) (90 * density));
		countX = a.getInt(2, 4);
		countY = a.getInt(3, 4);
		leftPadding = a.getDimensionPixelSize(4, 0);
		topPadding = a.getDimensionPixelSize(5, 0);
		rightPadding = a.getDimensionPixelSize(6, 0);
		bottomPadding = a.getDimensionPixelSize(7, 0);
		a.recycle();
		setAlwaysDrawnWithCacheEnabled(false);
	}

	int getCountX() {
		return countX;
	}

	int getCountY() {
		return countY;
	}

	int getLeftPadding() {
		return leftPadding;
	}

	int getTopPadding() {
		return topPadding;
	}

	int getRightPadding() {
		return rightPadding;
	}

	int getBottomPadding() {
		return bottomPadding;
	}

	/** Public so the screen previews can draw the screen onto their own canvas. */
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

	/** The occupied cells, row by row: cell (x, y) is at y * countX + x. */
	boolean[] getOccupiedCells() {
		return findOccupiedCells(null);
	}

	/** As getOccupiedCells, leaving out the cells of ignore (an item being moved). */
	boolean[] findOccupiedCells(View ignore) {
		final boolean[] occupied = new boolean[countX * countY];
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (child == ignore || lp.fullscreen) {
				continue;
			}
			for (int y = lp.cellY; y < lp.cellY + lp.cellVSpan && y < countY; y++) {
				for (int x = lp.cellX; x < lp.cellX + lp.cellHSpan && x < countX; x++) {
					if (x >= 0 && y >= 0) {
						occupied[y * countX + x] = true;
					}
				}
			}
		}
		return occupied;
	}

	/**
	 * The free area of spanX by spanY cells whose centre lies nearest to the point (x, y) of this
	 * view, leaving out the cells of ignore; false when none is free.
	 */
	boolean findNearestVacantArea(int x, int y, int spanX, int spanY, View ignore, int[] outXY) {
		final boolean[] occupied = findOccupiedCells(ignore);
		final ArrayList<VacantCell> vacant = new ArrayList<VacantCell>();
		for (int cy = 0; cy + spanY <= countY; cy++) {
			for (int cx = 0; cx + spanX <= countX; cx++) {
				if (PendingAddInfo.isFree(occupied, countX, countY, cx, cy, spanX, spanY)) {
					final VacantCell cell = VacantCell.obtain();
					cell.x = cx;
					cell.y = cy;
					cell.spanX = spanX;
					cell.spanY = spanY;
					vacant.add(cell);
				}
			}
		}
		double best = Double.MAX_VALUE;
		for (VacantCell cell : vacant) {
			final double dx = leftPadding + (cell.x + cell.spanX / 2.0) * cellWidth - x;
			final double dy = topPadding + (cell.y + cell.spanY / 2.0) * cellHeight - y;
			final double distance = dx * dx + dy * dy;
			if (distance < best) {
				best = distance;
				outXY[0] = cell.x;
				outXY[1] = cell.y;
			}
			cell.recycle();
		}
		return !vacant.isEmpty();
	}

	/**
	 * A press records its cell as the tag before the children see it: the item there, or the
	 * empty cell.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			setTag(cellInfoAt((int) ev.getX(), (int) ev.getY()));
		}
		return false;
	}

	PendingAddInfo cellInfoAt(int x, int y) {
		final PendingAddInfo info = new PendingAddInfo();
		info.screen = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(this) : 0;
		info.spanX = 1;
		info.spanY = 1;
		for (int i = getChildCount() - 1; i >= 0; i--) {
			final View child = getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (child.getVisibility() == VISIBLE && !lp.fullscreen && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				info.target = child;
				info.cellX = lp.cellX;
				info.cellY = lp.cellY;
				info.spanX = lp.cellHSpan;
				info.spanY = lp.cellVSpan;
				break;
			}
		}
		if (info.target == null) {
			info.cellX = Math.max(0, Math.min(countX - 1, (x - leftPadding) / Math.max(cellWidth, 1)));
			info.cellY = Math.max(0, Math.min(countY - 1, (y - topPadding) / Math.max(cellHeight, 1)));
		}
		final boolean[] occupied = getOccupiedCells();
		info.emptyCell = info.target == null && !occupied[info.cellY * countX + info.cellX];
		info.setOccupied(occupied, countX, countY);
		return info;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = leftPadding + rightPadding + countX * cellWidth;
		} else {
			cellWidth = (width - leftPadding - rightPadding) / countX;
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = topPadding + bottomPadding + countY * cellHeight;
		} else {
			cellHeight = (height - topPadding - bottomPadding) / countY;
		}
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			final int w = lp.fullscreen ? width : lp.cellHSpan * cellWidth;
			final int h = lp.fullscreen ? height : lp.cellVSpan * cellHeight;
			child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			final LayoutParams lp = (LayoutParams) child.getLayoutParams();
			if (lp.fullscreen) {
				child.layout(0, 0, r - l, b - t);
			} else {
				final int left = leftPadding + lp.cellX * cellWidth;
				final int top = topPadding + lp.cellY * cellHeight;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
		}
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(0, 0, 1, 1);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(0, 0, 1, 1);
	}

	/** A child's cell and span; fullscreen for an open folder, which covers the grid. */
	static final class LayoutParams extends ViewGroup.LayoutParams {
		int cellX;
		int cellY;
		int cellHSpan;
		int cellVSpan;
		boolean fullscreen;

		LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.cellHSpan = cellHSpan;
			this.cellVSpan = cellVSpan;
		}
	}
}
