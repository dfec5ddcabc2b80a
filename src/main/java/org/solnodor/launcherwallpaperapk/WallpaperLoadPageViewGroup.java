/*
 * Shows wallpaper thumbnails in two reused swipe pages that stand for any number of logical pages.
 * refreshPages derives pageCount from items and the grid size, clears every cell and starts
 * loading. onPageScrolled moves currentLoadPage with wrap-around. refreshCurrentPage clears the
 * off-screen page once per new logical page and asks the activity to load it. Clicks toggle a
 * selection, open a directory or show the large image; long presses start a drag whose drop
 * targets depend on activity.mode, and onDropCompleted restores the panels. The activity field
 * must be set before any of these methods runs.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.yunlauncher.DragController;
import com.privaria.yunlauncher.DragView;
import com.privaria.yunlauncher.DropTarget;
import com.privaria.yunlauncher.DragSource;
import com.privaria.yunlauncher.R;

import java.util.ArrayList;

public class WallpaperLoadPageViewGroup extends ImagePageGroup implements
		OnClickListener, OnLongClickListener, DropTarget, DragSource {

	/**
	 * init creates exactly two pages; logical pages beyond two are shown by refilling them.
	 */
	WallpaperLoadImagePage[] pages;

	/**
	 * pageCount is the logical page count derived from items; currentLoadPage is kept within 0 to
	 * pageCount-1 by onPageScrolled.
	 */
	int pageCount;
	// 当前正在加载的壁纸
	int currentLoadPage;
	// 上一次滑动后的page
	int lastScrollPage;

	private int columns;
	private int rows;
	int pageSize;

	/**
	 * The size of items sets pageCount in refreshPages and decides in onTouchEvent whether swiping
	 * is allowed.
	 */
	ArrayList items;

	CategoryClickListener categoryClickListener;
	WelcomActivity activity;

	DragController dragController;
	ViewGroup pressedView;

	/**
	 * renderedPage records the logical page that refreshCurrentPage last cleared, so the same page
	 * is not cleared and reloaded twice; -1 forces a refresh.
	 */
	private int renderedPage = -1;

	private final String appName = "yunlauncher";
	private final String wallpaperKey = "wallpaper";
	private final String smallWallpaperKey = "wallpaper_small";

	public WallpaperLoadPageViewGroup(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	public WallpaperLoadPageViewGroup(Context context, AttributeSet attr,
			int defStyle) {
		super(context, attr, defStyle);

	}

	@Override
	protected void init() {
		super.init();
		pages = new WallpaperLoadImagePage[2];
		pages[0] = new WallpaperLoadImagePage(getContext());
		pages[1] = new WallpaperLoadImagePage(getContext());

		pages[0].setBackgroundColor(Color.TRANSPARENT);
		pages[1].setBackgroundColor(Color.TRANSPARENT);

		// setGrid must run before the loop below, because pageSize, taken from page 0's grid, is
		// the loop bound for both pages.
		setGrid(pages[0].columns, pages[0].rows);

		final LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (int i = 0; i < pageSize; i++) {
			// Both pages get the same inflated cell layout and the same listeners; a cell with no
			// WallpaperItem tag is ignored by onClick and onLongClick.
			View firstCell = inflater.inflate(R.layout.wallpaperimage_layout, null);
			View secondCell = inflater.inflate(R.layout.wallpaperimage_layout, null);
			firstCell.setOnClickListener(this);
			secondCell.setOnClickListener(this);
			firstCell.setOnLongClickListener(this);
			secondCell.setOnLongClickListener(this);
			firstCell.setTag(null);
			pages[0].addView(firstCell);
			pages[1].addView(secondCell);
		}

		addView(pages[0]);
		addView(pages[1]);

		items = new ArrayList();
		categoryClickListener = new CategoryClickListener(this);

		pageCount = 0;
		currentLoadPage = 0;
		lastScrollPage = 0;
		// Setting renderedPage to 0 treats logical page 0 as already rendered, so
		// refreshCurrentPage does nothing until currentLoadPage changes.
		renderedPage = 0;
	}

	/**
	 * pageSize is cells per page, for example 3 columns by 2 rows gives 6.
	 */
	protected void setGrid(int columns, int rows) {
		this.columns = columns;
		this.rows = rows;
		this.pageSize = this.columns * this.rows;
	}

	@Override
	public final void onDropCompleted(View v, boolean accessible) {
		pressedView = null;
		activity.swingPanel.setVisibility(View.GONE);
		activity.downloadLayout.setVisibility(View.GONE);
		activity.removeLayout.setVisibility(View.GONE);
		activity.localAndOnlineLayout.setVisibility(View.VISIBLE);
		
		activity.numberFrame.setVisibility(View.VISIBLE);
		activity.estopFrame.setBackgroundColor(Color.TRANSPARENT);
		activity.janText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.jian_1, 0, 0, 0);//改变剪刀图片

		if (activity.mode == 1
				|| activity.mode == 3)
			activity.localLayout.setVisibility(View.VISIBLE);
		else if (activity.mode == 2)
			activity.onlineLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onDrop(DragSource v, int x, int y, int xOffset,
			int yOffset, Object dragInfo) {

	}

	@Override
	public final void onDragEnter(DragSource v, DragView dragView) {
	}

	@Override
	public final void onDragExit(DragSource dragTo, DragView dragView) {
	}

	@Override
	public final boolean acceptDrop(int x, int y, DragView dragView,
			Object dragInfo) {
		// This view never accepts drops; it only acts as a drag source, and the other drop hooks
		// are empty.
		return false;
	}

	@Override
	public void addView(View child) {
		// Every addView overload applies the same rule, so the casts to WallpaperLoadImagePage in
		// the refresh methods hold for every child.
		if (!(child instanceof WallpaperLoadImagePage)) {
			throw new IllegalArgumentException(
					"A Workspace can only have PageView children.");
		}
		super.addView(child);
	}

	@Override
	public void addView(View child, int index) {
		if (!(child instanceof WallpaperLoadImagePage)) {
			throw new IllegalArgumentException(
					"A Workspace can only have PageView children.");
		}
		super.addView(child, index);
	}

	@Override
	public void addView(View child, int width, int height) {
		if (!(child instanceof WallpaperLoadImagePage)) {
			throw new IllegalArgumentException(
					"A Workspace can only have PageView children.");
		}
		super.addView(child, width, height);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (!(child instanceof WallpaperLoadImagePage)) {
			throw new IllegalArgumentException(
					"A Workspace can only have PageView children.");
		}
		super.addView(child, index, params);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		if (!(child instanceof WallpaperLoadImagePage)) {
			throw new IllegalArgumentException(
					"A Workspace can only have PageView children.");
		}
		super.addView(child, params);
	}

	/**
	 * Rebuilds the whole view from items: computes pageCount, clears every cell on both pages,
	 * returns to the first page and starts loading.
	 */
	public final void refreshPages() {

		// An empty list shows a message but still goes on, giving pageCount 0 and the indicator
		// text 0/0.
		if (items.size() == 0) {
			Toast.makeText(getContext(), R.string.error_null_list, 5).show();
		}

		// 得到页数
		pageCount = items.size() / (columns * rows);
		// Rounds up: 13 items on a 6-cell page give 13/6 = 2, plus 1 for the remainder, so 3
		// pages.
		if (items.size() % (columns * rows) > 0)
			pageCount++;

		for (int i = 0; i < getChildCount(); i++) {
			WallpaperLoadImagePage curPage = (WallpaperLoadImagePage) getChildAt(i);

			for (int j = 0; j < curPage.getChildCount(); j++) {

				// Each cell is cast to FrameLayout and its parts are found by id; all ids except
				// textView1 must exist in the inflated layout or the calls throw.
				FrameLayout framelayout = (FrameLayout) curPage.getChildAt(j);
				ImageView installedMark = (ImageView) framelayout
						.findViewById(R.id.imageView2);
				installedMark.setVisibility(View.GONE);
				ImageView ivposter = (ImageView) framelayout
						.findViewById(R.id.imageView1);
				ivposter.setImageBitmap(null);
				framelayout.findViewById(R.id.progressBar1).setVisibility(
						View.GONE);

				FrameLayout frameLayoutyixiazai = (FrameLayout) framelayout
						.findViewById(R.id.frameLayoutyixiazai);
				frameLayoutyixiazai.setVisibility(View.GONE);

				framelayout.findViewById(R.id.imageView_duigou).setVisibility(
						View.GONE);
				// A null tag makes the cell ignore clicks and long presses until it is filled
				// again.
				framelayout.setTag(null);
				// Mode 3 also clears the caption and uses wider poster padding.
				if (activity.mode == 3) {
					TextView textView = (TextView) framelayout
							.findViewById(R.id.textView1);
					if (textView != null)
						textView.setText("");
					ivposter.setPadding(10, 15, 11, 11);
				} else {
					ivposter.setPadding(3, 3, 5, 6);
				}
				ivposter.setBackgroundDrawable(null);
				ivposter.setTag(null);
			}
		}

		// All three indices return to 0, so the logical page, the last scroll and the rendered
		// marker agree with the first page.
		currentLoadPage = 0;
		lastScrollPage = 0;
		renderedPage = 0;
		/* 页面设置到第一页 */

		resetScroll();

		updatePageIndicator();
		activity.startLoading(this);
	}

	 @Override
	 public final void onPageScrolled(int prevPage, int newPage) {
	 super.onPageScrolled(prevPage,newPage);
	 if(prevPage > newPage){
	 currentLoadPage--;
	 }
	 else if(prevPage < newPage){
	 currentLoadPage++;
	 }
	 if(currentLoadPage < 0){
	 currentLoadPage = pageCount - 1;
	 }
	 if(currentLoadPage == pageCount){
	 currentLoadPage = 0;
	 }
	 lastScrollPage = newPage;

	 }

	/**
	 * Clears the page on screen (currentScreen) and reloads without checking renderedPage. Unlike
	 * refreshCurrentPage, it leaves each cell's own tag and caption in place.
	 */
	public final void clearCurrentPage() {
		WallpaperLoadImagePage curPage = (WallpaperLoadImagePage) getChildAt(currentScreen);
		for (int j = 0; j < curPage.getChildCount(); j++) {

			FrameLayout wallpaperLayout = (FrameLayout) curPage.getChildAt(j);
			ImageView ivposter = (ImageView) wallpaperLayout
					.findViewById(R.id.imageView1);
			ImageView installedMark = (ImageView) wallpaperLayout
					.findViewById(R.id.imageView2);
			installedMark.setVisibility(View.GONE);

			wallpaperLayout.findViewById(R.id.imageView_duigou).setVisibility(
					View.GONE);

			FrameLayout frameLayoutyixiazai = (FrameLayout) wallpaperLayout
					.findViewById(R.id.frameLayoutyixiazai);
			frameLayoutyixiazai.setVisibility(View.GONE);

			ivposter.setImageBitmap(null);
			ivposter.setBackgroundDrawable(null);
			ivposter.setTag(null);
		}

		updatePageIndicator();
		activity.startLoading(this);
	}

	@Override
	protected final void refreshCurrentPage() {
		final int index = currentScreen;
		Log.d("WallpaperDebug", "mCurrentScreen = " + currentScreen);
		Log.d("WallpaperDebug", "mCurrentLoadPage = " + currentLoadPage);
		int targetPage = 0;
		if (index == 0)
			targetPage = 1;
		else if (index == 1)
			targetPage = 0;
		// Refreshes only once per logical page: if renderedPage already equals currentLoadPage,
		// the method returns without clearing or loading.
		if (renderedPage == -1 || renderedPage != currentLoadPage) {
			renderedPage = currentLoadPage;

		} else
			return;
		WallpaperLoadImagePage curPage = (WallpaperLoadImagePage) getChildAt(targetPage);
		for (int j = 0; j < curPage.getChildCount(); j++) {

			FrameLayout wallpaperLayout = (FrameLayout) curPage
					.getChildAt(j);
			ImageView ivposter = (ImageView) wallpaperLayout
					.findViewById(R.id.imageView1);
			ImageView installedMark = (ImageView) wallpaperLayout
					.findViewById(R.id.imageView2);
			installedMark.setVisibility(View.GONE);

			wallpaperLayout.findViewById(R.id.imageView_duigou).setVisibility(
					View.GONE);

			FrameLayout frameLayoutyixiazai = (FrameLayout) wallpaperLayout
					.findViewById(R.id.frameLayoutyixiazai);
			frameLayoutyixiazai.setVisibility(View.GONE);

			ivposter.setImageBitmap(null);
			ivposter.setBackgroundDrawable(null);
			ivposter.setTag(null);

			wallpaperLayout.setTag(null);
			TextView textView = (TextView) wallpaperLayout
					.findViewById(R.id.textView1);
			if (textView != null)
				textView.setText("");

		}

		updatePageIndicator();
		activity.startLoading(this);
	}

	public final int getCurrentPage() {
		return currentScreen;
	}

	/**
	 * Shows a one-based position, for example currentLoadPage 1 of 3 shows 2/3. With no pages it
	 * shows the raw index, which is 0/0 after refreshPages.
	 */
	public final void updatePageIndicator() {
		String pageText = "";
		if (pageCount > 0)
			pageText = (currentLoadPage + 1) + "/" + pageCount;
		else
			pageText = (currentLoadPage ) + "/" + pageCount;
			
		activity.numberText.setText(pageText);
	}

	@Override
	public void onClick(View v) {
		if ((v.getId() == R.id.frameLayout1) && v.getTag() instanceof WallpaperItem) {
			
			ImagePage.LayoutParams lay = (ImagePage.LayoutParams) v.getLayoutParams();
			// position is the index within the page, for example row 1 and column 2 in a 3-column
			// grid give 5.
			int position = lay.row * lay.columns + lay.column;
			WallpaperItem item = (WallpaperItem) v.getTag();
			if ((item.kind == WallpaperItem.KIND_DIR || item.kind == WallpaperItem.KIND_FILE_LOCAL)
					&& activity.allSelected) {

				item.checked = !item.checked;

				if (item.checked)
					activity.selectedCount++;
				else
					activity.selectedCount--;

				ImageView imageView = (ImageView) v
						.findViewById(R.id.imageView1);
				boolean hasNoLocalImage;

				// The tag was already checked to be a WallpaperItem, so the check mark is shown
				// exactly when item.checked is true.
				if (v.getTag() != null)
					hasNoLocalImage = false;
				else
					hasNoLocalImage = true;

				if (item.checked & !hasNoLocalImage) {
					v.findViewById(R.id.imageView_duigou).setVisibility(
							View.VISIBLE);

				} else {
					v.findViewById(R.id.imageView_duigou).setVisibility(
							View.GONE);
				}
			} else if (item.kind == WallpaperItem.KIND_DIR) {
				
				// The directory's items are handed to swingPages before the switch to mode 1, so
				// that view has them when the mode changes.
				activity.swingPages.items = item.items;
				activity.switchMode(1);
			} else {

				if (item.kind == WallpaperItem.KIND_FILE_LOCAL) {
					activity.bigImageLayout.setVisibility(View.VISIBLE);
					activity.gallery.setSelection(position, true);
					activity.setWallpaperButton.setVisibility(View.VISIBLE);

				} else if (item.kind == WallpaperItem.KIND_FILE_ONLINE) {
					activity.bigImageLayout.setVisibility(View.VISIBLE);
					activity.gallery.setSelection(position, true);
					activity.setWallpaperButton.setVisibility(View.GONE);
					// Online files also hide the set-wallpaper button and start a download through
					// a new ImageLoader, passing this view and the flag 1.
					new ImageLoader().submitDownload(item, this, 1);
				}
				ImageView ivposter = (ImageView) v
						.findViewById(R.id.imageView1);
				((BitmapDrawable) ivposter.getDrawable()).getBitmap();
			}
		}

	}

	@Override
	public boolean onLongClick(View v) {

		boolean hasNoLocalImage;

		if (v.getTag() instanceof WallpaperItem)
			hasNoLocalImage = false;
		else
			hasNoLocalImage = true;

		if (v.getTag() != null & !hasNoLocalImage) {
			dragController.startDrag(v, this, v.getTag(),
					DragController.DRAG_ACTION_MOVE);
			pressedView = (ViewGroup) v;
			
			activity.localLayout.setVisibility(View.GONE);

			activity.onlineLayout.setVisibility(View.GONE);
			activity.localAndOnlineLayout.setVisibility(View.GONE);
			activity.numberFrame.setVisibility(View.GONE);

			activity.estopFrame.setBackgroundColor(0x7F000000);
			activity.janText
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.jian_1, 0, 0, 0);// 改变剪刀图片

			if (activity.mode == 1
					|| activity.mode == 3) {

				activity.swingPanel.setVisibility(View.VISIBLE);
				activity.removeLayout.setVisibility(View.VISIBLE);
				activity.downloadLayout.setVisibility(View.GONE);
				// Drop targets are added and removed together, so only the areas shown for the
				// current mode can take the drop: the swing panel and remove area in modes 1 and
				// 3, the download area in mode 2.
				activity.dragController
						.addDropTarget(activity.swingPanel);
				activity.dragController
						.addDropTarget(activity.removeLayout);
				activity.dragController
						.removeDropTarget(activity.downloadLayout);

			} else if (activity.mode == 2) {

				activity.downloadLayout.setVisibility(View.VISIBLE);
				// 此两个布局不显示，解除dropTarget绑定
				activity.swingPanel.setVisibility(View.GONE);
				activity.removeLayout.setVisibility(View.GONE);
				activity.dragController
						.removeDropTarget(activity.swingPanel);
				activity.dragController
						.removeDropTarget(activity.removeLayout);
				activity.dragController
						.addDropTarget(activity.downloadLayout);

			}
			return false;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches reach the superclass's scrolling only when items fill more than one page;
		// otherwise they are consumed. For example, 6 items on a 6-cell page cannot scroll, while
		// 7 can.
		boolean goodForScrolling = items.size() > pageSize;

		if (goodForScrolling)
			return super.onTouchEvent(event);

		return true;

	}

}
