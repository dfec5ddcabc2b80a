/*
 * Builds a two-page pager of folder thumbnails on a fixed 3 by 3 grid. init sets up an
 * overshooting scroller and the touch thresholds, fills both pages with pageSize clickable cells
 * and adds the pages as children. It then resets the item list and paging counters. The overridden
 * setGrid ignores its arguments, so any later resize keeps the 3 by 3 layout.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.privaria.yunlauncher.BackOvershootInterpolator;
import com.privaria.yunlauncher.R;

import java.util.ArrayList;

public class FolderPageViewGroup extends WallpaperLoadPageViewGroup
{
	public FolderPageViewGroup( Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public FolderPageViewGroup( Context context, AttributeSet attrs, int defStyle)
	{
		super( context, attrs, defStyle);
	}
	
	@Override
	protected void init()
	{
		Context context = getContext();

		interpolator = new BackOvershootInterpolator();

		scroller = new Scroller(context, interpolator);
		scrollState = 0;

		initState();

		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		
		pages = new WallpaperLoadImagePage[2];

		pages[0] = new FolderImagePage(getContext());
		pages[1] = new FolderImagePage(getContext());

		pages[0].setBackgroundColor(Color.TRANSPARENT);
		pages[1].setBackgroundColor(Color.TRANSPARENT);
		
		// This calls super directly, which bypasses the override below, but that override also
		// passes 3, 3, so the result is the same.
		super.setGrid(3, 3);
		
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Each pass inflates one cell for each page, so both pages end up with pageSize cells, all
		// using this view group for clicks and long clicks.
		for (int j = 0; j < pageSize; j++) {
			View firstCell = inflater.inflate(R.layout.folderimage_layout, null);
			View secondCell = inflater.inflate(R.layout.folderimage_layout, null);

			firstCell.setOnClickListener(this);
			secondCell.setOnClickListener(this);
			firstCell.setOnLongClickListener(this);
			secondCell.setOnLongClickListener(this);

			firstCell.setTag(null);

			pages[0].addView(firstCell);
			pages[1].addView(secondCell);
		}

		this.addView(pages[0]);
		this.addView(pages[1]);
		
		items = new ArrayList();

		categoryClickListener = new CategoryClickListener(this);
		
		pageCount = 0;
		currentLoadPage = 0;
		lastScrollPage = 0;
		
	}

	// Folder pages always use a fixed 3x3 grid
	@Override
	protected void setGrid(int w, int h)
	{
		super.setGrid( 3, 3);
	}
}
