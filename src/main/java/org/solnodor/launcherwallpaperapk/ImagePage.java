package org.solnodor.launcherwallpaperapk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * One page of picture cells laid out in a grid of columns x rows. Each child gets its row and
 * column from the order it is added in; configure() sets the cell size and the grid, relayout()
 * puts the children back in place after a change.
 */
public class ImagePage extends ViewGroup {
	int cellWidth;
	int cellHeight;
	int gapX;
	int gapY;

	int columns;
	int rows;

	/** Set by pages whose cells are square: itemSize wide and high, numColumns x numRows. */
	int pageType;
	int itemSize;
	int numColumns;
	int numRows;

	int boundsWidth;
	int boundsHeight;
	boolean portrait;
	int[] location = new int[2];

	public ImagePage(Context context) {
		super(context);
		configure();
	}

	public ImagePage(Context context, AttributeSet attrs) {
		super(context, attrs);
		configure();
	}

	public ImagePage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configure();
	}

	/** The default grid: three columns and three rows of 100 x 82 cells. */
	public void configure() {
		cellWidth = 100;
		cellHeight = 82;
		gapX = 6;
		gapY = 6;
		columns = 3;
		rows = 3;
		relayout();
	}

	/** Takes the square cells of itemSize and the numColumns x numRows grid. */
	void initLayout() {
		if (itemSize > 0) {
			cellWidth = itemSize;
			cellHeight = itemSize;
		}
		if (numColumns > 0 && numRows > 0) {
			columns = numColumns;
			rows = numRows;
		}
		relayout();
	}

	/** Recomputes the grid's size and each child's row and column. */
	void relayout() {
		boundsWidth = columns * cellWidth + (columns - 1) * gapX;
		boundsHeight = rows * cellHeight + (rows - 1) * gapY;
		for (int i = 0; i < getChildCount(); i++) {
			place((LayoutParams) getChildAt(i).getLayoutParams(), i);
		}
		requestLayout();
	}

	private void place(LayoutParams lp, int index) {
		lp.columns = columns;
		lp.row = index / columns;
		lp.column = index % columns;
		lp.dirty = true;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		LayoutParams lp = params instanceof LayoutParams ? (LayoutParams) params : new LayoutParams(params);
		place(lp, index < 0 ? getChildCount() : index);
		super.addView(child, index, lp);
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(cellWidth, cellHeight);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			lp.computeBounds(cellWidth, cellHeight, gapX, gapY, boundsWidth, boundsHeight);
			child.measure(MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY));
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
		}
	}

	/** A cell's place in the grid and, once computed, its bounds in the page. */
	static class LayoutParams extends ViewGroup.LayoutParams {
		int x;
		int y;
		int row;
		int column;
		int columns;
		boolean dirty;
		boolean needsId;

		LayoutParams(int width, int height) {
			super(width, height);
		}

		LayoutParams(ViewGroup.LayoutParams source) {
			super(source == null ? new ViewGroup.LayoutParams(0, 0) : source);
		}

		/**
		 * Places the cell at its column and row in a grid of cellW x cellH cells with the given
		 * gaps. w x h is the grid's size (boundsWidth x boundsHeight, either way round), which
		 * every cell of the grid lies within.
		 */
		void computeBounds(int cellW, int cellH, int gapX, int gapY, int w, int h) {
			x = column * (cellW + gapX);
			y = row * (cellH + gapY);
			width = cellW;
			height = cellH;
		}
	}
}
