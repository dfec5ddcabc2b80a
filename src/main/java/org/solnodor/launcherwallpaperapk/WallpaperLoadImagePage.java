/*
 * Positions and sizes the wallpaper thumbnail cells of one page. configure sets a fixed cell size
 * and gaps. onMeasure has each child's ImagePage.LayoutParams compute its bounds, gives the child
 * a packed id and measures it exactly. onLayout then places each child at the x and y held in its
 * params. Measuring must come before layout, because onLayout reads the values that computeBounds
 * wrote.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class WallpaperLoadImagePage extends ImagePage {

	public WallpaperLoadImagePage(Context context) {
		super(context);
	}

	public WallpaperLoadImagePage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WallpaperLoadImagePage(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void configure() {
		super.configure();
		// These sizes are set after super.configure, so they replace any values it assigned, and
		// before relayout, so relayout sees them.
		cellWidth = 100;
		cellHeight = 82;
		gapX = 6;
		gapY = 29;

		relayout();
	}
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE)
				continue;

			ImagePage.LayoutParams lp = (ImagePage.LayoutParams) child.getLayoutParams();
			int childLeft = lp.x;
			int childTop = lp.y;
			child.layout(childLeft, childTop, childLeft + lp.width, childTop
					+ lp.height);
			// dirty is cleared here, so the page's screen position is copied into the shared
			// location array once per marked child.
			if (lp.dirty) {
				lp.dirty = false;
				this.getLocationOnScreen(location);
			}
		}
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.UNSPECIFIED
				|| heightMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException(
					"CellLayout cannot have UNSPECIFIED dimensions");
		}

		// Child bounds come from boundsWidth and boundsHeight, not from the spec sizes; the spec
		// sizes only decide portrait.
		final int width = boundsWidth;
		final int height = boundsHeight;

		portrait = heightSize > widthSize;

		// Generate the cell dimensions based on whether we are in
		// landscape or portrait
		final int cellWidth = this.cellWidth;
		final int cellHeight = this.cellHeight;
		int numChildren = this.getChildCount();

		for (int i = 0; i < numChildren; i++) {
			View child = getChildAt(i);
			ImagePage.LayoutParams lp = (ImagePage.LayoutParams) child.getLayoutParams();

			// In portrait, height and width are passed to computeBounds in swapped order.
			if (portrait) {
				lp.computeBounds(cellWidth, cellHeight, gapX, gapY, height,
						width);
			} else {
				lp.computeBounds(cellWidth, cellHeight, gapX, gapY, width,
						height);

			}

			// The id packs the low byte of the page id, the column and the row into bits 16-23,
			// 8-15 and 0-7. For example, page id 0x05, column 2 and row 1 give 0x050201. needsId
			// makes this happen once per child.
			if (lp.needsId) {
				int id = ((getId() & 0xFF) << 16)
						| ((lp.column & 0xFF) << 8) | (lp.row & 0xFF);

				child.setId(id);
				lp.needsId = false;
			}

			int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(lp.width,
					MeasureSpec.EXACTLY);
			int childheightMeasureSpec = MeasureSpec.makeMeasureSpec(
					lp.height, MeasureSpec.EXACTLY);

			child.measure(childWidthMeasureSpec, childheightMeasureSpec);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
