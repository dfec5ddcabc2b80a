/*
 * Each screen is a CellLayout child, one full width wide, placed side by side, so showing screen n
 * means scrollX = n * width. onInterceptTouchEvent decides when a horizontal swipe passes the
 * touch slop. onTouchEvent then drags scrollX and, on release, snaps by position and velocity
 * through a Scroller that computeScroll advances on each draw. A drag begins in addPendingItem,
 * which records dragInfo; acceptDrop and onDrop look for free cells on the current screen, and
 * onDropCompleted removes the view when it landed elsewhere. The screen count and default screen
 * come from ScreenPrefs, and item rows are written through LauncherModel.
 */
package com.privaria.yunlauncher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The home screen: one CellLayout per screen side by side, swiped or turned from the edge of a
 * drag one screen at a time. It takes the drops of items on the current screen, keeps the
 * screen count and the default screen (ScreenPrefs), shows the current screen in the indicator
 * and holds the open folders.
 */
public class Workspace extends ViewGroup implements PageCallbacks, DropTarget, DragSource {
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	/**
	 * Pixels per second, since the velocity is computed with units of 1000 ms.
	 */
	private static final int SNAP_VELOCITY = 600;

	private int defaultScreen;
	private int currentScreen;
	private int screenCount;
	/**
	 * Cleared by the first onMeasure, the first point where the width is known for the initial
	 * scroll.
	 */
	private boolean firstLayout = true;
	private final Scroller scroller;
	private final BackOvershootInterpolator interpolator = new BackOvershootInterpolator();
	private VelocityTracker velocityTracker;
	private float lastMotionX;
	private float lastMotionY;
	private int touchState = TOUCH_STATE_REST;
	private final int touchSlop;
	/**
	 * Set false by any move past the slop; read by isLongPressEnabled.
	 */
	private boolean allowLongPress = true;

	private Activity launcher;
	private DragController dragController;
	private LinearLayout screenIndicator;
	private View.OnLongClickListener longClickListener;
	/** The cell of the item being dragged from this workspace, while the drag lasts. */
	private PendingAddInfo dragInfo;
	/**
	 * Out array for findNearestVacantArea, shared by acceptDrop and onDrop. onDrop fills it again
	 * rather than relying on acceptDrop's result.
	 */
	private final int[] targetCell = new int[2];

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs, AttrIds.workspaceAttrs);
		// Attribute 0 is the default screen and attribute 1 the screen count, with defaults 0 and
		// 1; saved preferences override both.
		defaultScreen = a.getInt(0, 0);
		screenCount = a.getInt(1, 1);
		a.recycle();
		// The count is at least 1 and the default below it. Example: a saved count of 3 and a
		// default of 5 give default 2.
		screenCount = Math.max(1, ScreenPrefs.getScreenCount(context, screenCount));
		defaultScreen = Math.min(ScreenPrefs.getDefaultScreen(context, defaultScreen), screenCount - 1);
		currentScreen = defaultScreen;
		scroller = new Scroller(context, interpolator);
		// Kept in step with the count here and in setScreenCount.
		interpolator.setFactor(screenCount);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setHapticFeedbackEnabled(false);
	}

	/** The screens follow the saved count: the layout's screens are dropped or added to match. */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The inflated screens are made to match the count. Example: five inflated with a count of
		// 3 drops two; with a count of 7 it adds two.
		trimScreens();
		while (getChildCount() < screenCount) {
			addScreen();
		}
	}

	/** Drops the screens beyond the screen count. */
	void trimScreens() {
		// The last remaining screen is never removed, whatever the count.
		while (getChildCount() > screenCount && getChildCount() > 1) {
			removeViewAt(getChildCount() - 1);
		}
		// The current screen is moved back if its screen was removed.
		if (currentScreen >= getChildCount()) {
			setCurrentScreen(getChildCount() - 1);
		}
	}

	/** Appends an empty screen with the grid of the first one. */
	CellLayout addScreen() {
		final CellLayout layout = new CellLayout(getContext());
		// Screens added after setOnLongClickListener get the listener here.
		if (longClickListener != null) {
			layout.setOnLongClickListener(longClickListener);
		}
		addView(layout);
		return layout;
	}

	void setLauncher(Activity launcher) {
		this.launcher = launcher;
	}

	void setDragController(DragController dragController) {
		this.dragController = dragController;
	}

	@Override
	public void setOnLongClickListener(View.OnLongClickListener l) {
		// The listener is kept for later screens and for items added by addInScreen. super is not
		// called, so the workspace itself gets no long-click listener.
		longClickListener = l;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).setOnLongClickListener(l);
		}
	}

	int getScreenCount() {
		return screenCount;
	}

	/** Only the count: the screens themselves are added or dropped by their callers. */
	void setScreenCount(int count) {
		screenCount = count;
		interpolator.setFactor(count);
	}

	int getDefaultScreen() {
		return defaultScreen;
	}

	void setDefaultScreen(int screen) {
		// Not clamped; callers pass an existing screen.
		defaultScreen = screen;
	}

	int getCurrentScreen() {
		return currentScreen;
	}

	void setCurrentScreen(int screen) {
		// A running animation is stopped so that it does not overwrite the jump.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		// Clamped to both the count and the children. Example: count 5 with 3 children makes
		// screen 4 become 2.
		currentScreen = Math.max(0, Math.min(screen, Math.min(screenCount, getChildCount()) - 1));
		// Before layout getWidth is 0; onMeasure and onLayout scroll to currentScreen * width
		// again once it is known.
		scrollTo(currentScreen * getWidth(), 0);
		updateIndicator();
		invalidate();
	}

	/** One dot per screen in indicator; the current screen's dot is lit. */
	void setScreenIndicator(LinearLayout indicator) {
		screenIndicator = indicator;
		updateIndicator();
	}

	private void updateIndicator() {
		if (screenIndicator == null) {
			return;
		}
		// The dots are counted from the indicator's own children, not from the screens.
		final int count = screenIndicator.getChildCount();
		for (int i = 0; i < count; i++) {
			final View dot = screenIndicator.getChildAt(i);
			dot.setSelected(i == currentScreen);
			if (dot instanceof ImageView) {
				final Drawable d = ((ImageView) dot).getDrawable();
				if (d instanceof TransitionDrawable) {
					// startTransition(0) jumps straight to the lit layer; resetTransition returns
					// to the first.
					if (i == currentScreen) {
						((TransitionDrawable) d).startTransition(0);
					} else {
						((TransitionDrawable) d).resetTransition();
					}
				}
			}
		}
	}

	/** Scrolls to screen, the indicator following at once. */
	void snapToScreen(int screen) {
		// Clamped only to the children, unlike setCurrentScreen.
		screen = Math.max(0, Math.min(screen, getChildCount() - 1));
		final boolean changed = screen != currentScreen;
		currentScreen = screen;
		final int delta = screen * getWidth() - getScrollX();
		// Two ms per pixel, capped at 600 and at least 1. Example: width 480, scrollX 100 to
		// screen 1 gives delta 380, so 600 ms; scrollX 400 gives 80, so 160 ms.
		final int duration = Math.min(Math.abs(delta) * 2, 600);
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		// Starting from the present scrollX lets a snap continue smoothly from a partly dragged
		// position.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.max(duration, 1));
		if (changed) {
			updateIndicator();
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called while drawing; each frame moves to the scroller's position and asks for another
		// until it finishes.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}

	boolean isScrolling() {
		return touchState == TOUCH_STATE_SCROLLING || !scroller.isFinished();
	}

	boolean isLongPressEnabled() {
		return allowLongPress && !isScrolling();
	}

	/** Pressing Home on the home screen takes it back to the default screen. */
	void setMoveToDefaultScreen(boolean move) {
		if (move) {
			snapToScreen(defaultScreen);
		}
	}

	/** Scrolls one screen to the left. */
	@Override
	public void scrollLeft() {
		if (currentScreen > 0) {
			snapToScreen(currentScreen - 1);
		}
	}

	/** Scrolls one screen to the right. */
	@Override
	public void scrollRight() {
		if (currentScreen < getChildCount() - 1) {
			snapToScreen(currentScreen + 1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super sets this view's size; every screen is measured exactly to that full size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int height = MeasureSpec.getSize(heightMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		if (firstLayout) {
			scrollTo(currentScreen * width, 0);
			updateIndicator();
			firstLayout = false;
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Screen i spans x from i * width to (i + 1) * width.
			getChildAt(i).layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Skipped during a snap so that a layout pass does not cut the animation short.
		if (scroller.isFinished()) {
			scrollTo(currentScreen * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// Once scrolling, moves are taken without checking again.
		if (action == MotionEvent.ACTION_MOVE && touchState != TOUCH_STATE_REST) {
			return true;
		}
		trackVelocity(ev);
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastMotionX = x;
			lastMotionY = y;
			allowLongPress = true;
			// A down during an animation counts as scrolling, so the finger catches the moving
			// screens instead of pressing a child.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			final int xDiff = (int) Math.abs(x - lastMotionX);
			final int yDiff = (int) Math.abs(y - lastMotionY);
			// Mostly horizontal past the slop starts scrolling; vertical past the slop only stops
			// long press. Example: slop 16, xDiff 20, yDiff 5 scrolls; xDiff 10, yDiff 30 does
			// not.
			if (xDiff > touchSlop && xDiff > yDiff) {
				touchState = TOUCH_STATE_SCROLLING;
				lastMotionX = x;
				allowLongPress = false;
				cancelChildLongPress();
			} else if (yDiff > touchSlop) {
				allowLongPress = false;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			recycleVelocityTracker();
			break;
		}
		// True takes the rest of the gesture from the children.
		return touchState != TOUCH_STATE_REST;
	}

	private void cancelChildLongPress() {
		// Only the current screen's pending long press is cancelled.
		final View current = getChildAt(currentScreen);
		if (current != null) {
			current.cancelLongPress();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		final float x = ev.getX();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Stopping the animation lets the finger hold the screens where they are.
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastMotionX = x;
			break;
		case MotionEvent.ACTION_MOVE:
			// The slop is checked here too, because this method also gets gestures no child took.
			if (touchState != TOUCH_STATE_SCROLLING && Math.abs(x - lastMotionX) > touchSlop) {
				touchState = TOUCH_STATE_SCROLLING;
				cancelChildLongPress();
			}
			if (touchState == TOUCH_STATE_SCROLLING) {
				// A finger moving left gives a positive delta and scrolls right. Clamped from 0 to
				// the last screen, e.g. 960 for three screens 480 wide.
				final int deltaX = (int) (lastMotionX - x);
				lastMotionX = x;
				final int max = (getChildCount() - 1) * getWidth();
				final int newX = Math.max(0, Math.min(max, getScrollX() + deltaX));
				scrollTo(newX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLLING) {
				velocityTracker.computeCurrentVelocity(1000);
				final int velocityX = (int) velocityTracker.getXVelocity();
				final int width = Math.max(getWidth(), 1);
				// Rounds scrollX to the nearest screen. Example: width 480, scrollX 700 gives (700
				// + 240) / 480 = 1.
				final int nearest = (getScrollX() + width / 2) / width;
				// A fast fling to the right goes back at least one screen and to the left forward
				// at least one. Example: from screen 1 at scrollX 500, a left fling gives max(1,
				// 2) = 2.
				if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
					snapToScreen(Math.min(nearest, currentScreen - 1));
				} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
					snapToScreen(Math.max(nearest, currentScreen + 1));
				} else {
					snapToScreen(nearest);
				}
			}
			touchState = TOUCH_STATE_REST;
			recycleVelocityTracker();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (touchState == TOUCH_STATE_SCROLLING) {
				// Cancel snaps to the nearest screen with no velocity.
				final int width = Math.max(getWidth(), 1);
				snapToScreen((getScrollX() + width / 2) / width);
			}
			touchState = TOUCH_STATE_REST;
			recycleVelocityTracker();
			break;
		}
		return true;
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			// Obtained lazily and recycled on up or cancel, so each gesture has its own tracker.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/** Adds child on the current screen; insert puts it before the other children. */
	void addInScreen(View child, int cellX, int cellY, int spanX, int spanY, boolean insert) {
		addInScreen(child, currentScreen, cellX, cellY, spanX, spanY, insert);
	}

	void addInScreen(View child, int screen, int cellX, int cellY, int spanX, int spanY, boolean insert) {
		// An invalid screen is logged and the view is not added.
		if (screen < 0 || screen >= getChildCount()) {
			Log.e("Workspace", "The screen must be >= 0 and < " + getChildCount() + " (was " + screen + ")");
			return;
		}
		final CellLayout group = (CellLayout) getChildAt(screen);
		// Index 0 puts the child first in drawing order; -1 appends it.
		group.addView(child, insert ? 0 : -1, new CellLayout.LayoutParams(cellX, cellY, spanX, spanY));
		// Folders keep their own long-press handling; items get the workspace listener and no
		// haptics.
		if (!(child instanceof Folder)) {
			child.setHapticFeedbackEnabled(false);
			child.setOnLongClickListener(longClickListener);
		}
	}

	/** An item's view is taken off the screen that holds it. */
	@Override
	public void removeView(View view) {
		// A view on one of the screens is removed from its CellLayout; anything else, such as a
		// screen, goes through ViewGroup.
		if (view != null && view.getParent() instanceof CellLayout && view.getParent().getParent() == this) {
			((CellLayout) view.getParent()).removeView(view);
		} else {
			super.removeView(view);
		}
	}

	/** Stores info in the database on the cell of addInfo and shows it there. */
	void addItem(ShortcutItem info, PendingAddInfo addInfo, boolean insert) {
		// The row is written first, then a 1x1 view goes on the same screen and cell.
		LauncherModel.addItemToDatabase(getContext(), info, -100L, addInfo.screen, addInfo.cellX, addInfo.cellY,
				false);
		addInScreen(createShortcut((CellLayout) getChildAt(addInfo.screen), info), addInfo.screen, addInfo.cellX,
				addInfo.cellY, 1, 1, insert);
	}

	/** A shortcut's view: its icon above its title, tapped through the launcher. */
	private View createShortcut(ViewGroup parent, ShortcutItem info) {
		// Inflated against parent for layout params, not attached.
		final TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.application, parent,
				false);
		final IconCache iconCache = ((LauncherApplication) getContext().getApplicationContext()).iconCache;
		// getIcon gives the stored bitmap or, failing that, the cache's icon for the intent.
		view.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapIconDrawable(info.getIcon(iconCache)), null,
				null);
		view.setText(info.title);
		view.setTag(info);
		if (launcher instanceof View.OnClickListener) {
			view.setOnClickListener((View.OnClickListener) launcher);
		}
		return view;
	}

	/**
	 * The free cells of the current screen (or of occupied, cells row by row, when given): the
	 * first free cell, and emptyCell when there is one.
	 */
	PendingAddInfo findAllVacantCells(boolean[] occupied) {
		final CellLayout layout = (CellLayout) getChildAt(currentScreen);
		if (layout == null) {
			return null;
		}
		final int countX = layout.getCountX();
		final int countY = layout.getCountY();
		// A given array is used only when it fits the grid. Example: a 4x4 grid needs 16 values,
		// so 20 values fall back to the layout's own.
		if (occupied == null || occupied.length != countX * countY) {
			occupied = layout.getOccupiedCells();
		}
		final PendingAddInfo info = new PendingAddInfo();
		info.screen = currentScreen;
		info.spanX = 1;
		info.spanY = 1;
		// -1 stays when the screen is full, and emptyCell stays false.
		info.cellX = -1;
		info.cellY = -1;
		// The first free cell in row order: index 6 in a 4-wide grid is cellX 2, cellY 1.
		for (int i = 0; i < occupied.length; i++) {
			if (!occupied[i]) {
				info.cellX = i % countX;
				info.cellY = i / countX;
				info.emptyCell = true;
				break;
			}
		}
		// Keeps the occupancy so that findCellForSpan can search it later.
		info.setOccupied(occupied, countX, countY);
		return info;
	}

	/** Starts dragging the item in the cell that info describes. */
	void addPendingItem(PendingAddInfo info) {
		final View child = info.target;
		// Nothing is dragged for an empty cell or without a controller, and dragInfo is left as it
		// was.
		if (child == null || dragController == null) {
			return;
		}
		// Set before startDrag, so the drop checks ignore the dragged view's own cells.
		dragInfo = info;
		// The drag carries the view's tag, so drop targets get its ItemInfo.
		dragController.startDrag(child, this, child.getTag(), DragController.DRAG_ACTION_MOVE);
		invalidate();
	}

	/** A long press on an empty cell opens the add dialog instead of a drag. */
	void cancelDragPreview() {
		dragInfo = null;
		cancelChildLongPress();
	}

	@Override
	public boolean acceptDrop(int x, int y, DragView dragView, Object item) {
		if (!(item instanceof ItemInfo)) {
			return false;
		}
		final ItemInfo info = (ItemInfo) item;
		final CellLayout layout = (CellLayout) getChildAt(currentScreen);
		// The dragged view's own cells count as free, so it can land on or next to where it was.
		final View ignore = dragInfo != null ? dragInfo.target : null;
		// Tested at the raw drop point, whereas onDrop uses the offset-adjusted point, so the
		// cells tested can differ.
		return layout.findNearestVacantArea(x, y, info.spanX, info.spanY, ignore, targetCell);
	}

	/**
	 * An item moved on the workspace keeps its view and its row, on the free cells nearest to
	 * where the dragged view's top-left cell was let go. An app from the drawer becomes a new
	 * shortcut; a shortcut from a folder leaves the folder for the desktop.
	 */
	@Override
	public void onDrop(DragSource source, int x, int y, int xOffset, int yOffset, Object item) {
		final ItemInfo info = (ItemInfo) item;
		final CellLayout layout = (CellLayout) getChildAt(currentScreen);
		final View ignore = dragInfo != null ? dragInfo.target : null;
		// Pixels, not indices: the dragged view's left plus half a cell, i.e. its top-left cell's
		// centre. Example: a 480-wide, 4-column grid adds 60, so x 300 with offset 40 gives 320.
		final int cellX = x - xOffset + layout.getWidth() / layout.getCountX() / 2;
		final int cellY = y - yOffset + layout.getHeight() / layout.getCountY() / 2;
		// With no free area the drop changes nothing.
		if (!layout.findNearestVacantArea(cellX, cellY, info.spanX, info.spanY, ignore, targetCell)) {
			return;
		}
		// The workspace's own item keeps its view: it is detached, added at the new cell with its
		// spans, and its row is moved.
		if (source == this && ignore != null) {
			((ViewGroup) ignore.getParent()).removeView(ignore);
			addInScreen(ignore, currentScreen, targetCell[0], targetCell[1], info.spanX, info.spanY, false);
			LauncherModel.moveItemInDatabase(getContext(), info, -100L, currentScreen, targetCell[0],
					targetCell[1]);
		} else {
			final ShortcutItem shortcut;
			// A drawer app becomes a new ShortcutItem with a new row.
			if (info instanceof AppItem) {
				shortcut = ((AppItem) info).toShortcutItem();
				LauncherModel.addItemToDatabase(getContext(), shortcut, -100L, currentScreen, targetCell[0],
						targetCell[1], false);
			} else if (info instanceof ShortcutItem) {
				// An existing shortcut from another source keeps its row, which is moved, and gets
				// a new view.
				shortcut = (ShortcutItem) info;
				LauncherModel.moveItemInDatabase(getContext(), shortcut, -100L, currentScreen, targetCell[0],
						targetCell[1]);
			} else {
				// Other item types from other sources are ignored.
				return;
			}
			addInScreen(createShortcut(layout, shortcut), currentScreen, targetCell[0], targetCell[1], 1, 1,
					false);
		}
	}

	@Override
	public void onDragEnter(DragSource source, DragView dragView) {
	}

	@Override
	public void onDragExit(DragSource source, DragView dragView) {
	}

	/** An item that went elsewhere (a folder, the delete zone) leaves its cell. */
	@Override
	public void onDropCompleted(View target, boolean success) {
		// Removed only after a successful drop on another target; a drop here has already moved
		// the view.
		if (success && target != this && dragInfo != null && dragInfo.target != null) {
			final ViewGroup parent = (ViewGroup) dragInfo.target.getParent();
			if (parent != null) {
				parent.removeView(dragInfo.target);
			}
		}
		// Cleared in every case so the next drag starts fresh.
		dragInfo = null;
	}

	/** Shows folder over the grid of screen; it takes drops while it is open. */
	void addFolder(Folder folder, int screen) {
		final CellLayout layout = (CellLayout) getChildAt(screen);
		// The folder spans the whole grid as a fullscreen child.
		final CellLayout.LayoutParams lp = new CellLayout.LayoutParams(0, 0, layout.getCountX(),
				layout.getCountY());
		lp.fullscreen = true;
		layout.addView(folder, lp);
		// Added as a drop target only when a controller is set.
		if (folder instanceof DropTarget && dragController != null) {
			dragController.addDropTarget((DropTarget) folder);
		}
		folder.requestFocus();
	}

	/** The folder open on the current screen, or null. */
	Folder getOpenFolder() {
		// The first Folder child of the current screen.
		final CellLayout layout = (CellLayout) getChildAt(currentScreen);
		if (layout != null) {
			for (int i = 0; i < layout.getChildCount(); i++) {
				if (layout.getChildAt(i) instanceof Folder) {
					return (Folder) layout.getChildAt(i);
				}
			}
		}
		return null;
	}

	/** The folders open on any screen. */
	ArrayList<Folder> getUserFolders() {
		final ArrayList<Folder> folders = new ArrayList<Folder>();
		for (int s = 0; s < getChildCount(); s++) {
			final CellLayout layout = (CellLayout) getChildAt(s);
			for (int i = 0; i < layout.getChildCount(); i++) {
				if (layout.getChildAt(i) instanceof Folder) {
					folders.add((Folder) layout.getChildAt(i));
				}
			}
		}
		return folders;
	}

	/** The open folder showing info, or null. */
	Folder getFolderFor(Object info) {
		for (Folder folder : getUserFolders()) {
			// Compared by identity, not equals.
			if (folder.getInfo() == info) {
				return folder;
			}
		}
		return null;
	}

	/** The screen view is on, or -1. */
	int getScreenOf(View view) {
		// -1 when the view's parent is not one of the screens.
		return indexOfChild((View) view.getParent());
	}

	/** Moves the screen at from to the place to; the items' rows, default and current follow. */
	void moveScreen(int from, int to) {
		// The default and current layouts are held before the reorder so their new indices can be
		// found. Example: A, B, C with default B and a move from 0 to 2 gives B, C, A, so the
		// default becomes 0.
		final View moved = getChildAt(from);
		final View defaultLayout = getChildAt(defaultScreen);
		final View currentLayout = getChildAt(currentScreen);
		removeViewAt(from);
		addView(moved, to);
		for (int s = 0; s < getChildCount(); s++) {
			final CellLayout layout = (CellLayout) getChildAt(s);
			for (int i = 0; i < layout.getChildCount(); i++) {
				final Object tag = layout.getChildAt(i).getTag();
				// Items whose stored screen differs from their new index get their rows rewritten
				// at the same cells.
				if (tag instanceof ItemInfo && ((ItemInfo) tag).screen != s) {
					final ItemInfo item = (ItemInfo) tag;
					LauncherModel.moveItemInDatabase(getContext(), item, -100L, s, item.cellX, item.cellY);
				}
			}
		}
		defaultScreen = indexOfChild(defaultLayout);
		// Also scrolls to the current layout's new place and updates the indicator.
		setCurrentScreen(indexOfChild(currentLayout));
	}

	/** Takes the shortcuts of the removed apps off the screens and out of the folders. */
	void removeItems(ArrayList<AppItem> apps) {
		// Matched by package, so every component of a removed package matches.
		final HashSet<String> packages = new HashSet<String>();
		for (AppItem app : apps) {
			if (app.componentName != null) {
				packages.add(app.componentName.getPackageName());
			}
		}
		for (int s = 0; s < getChildCount(); s++) {
			final CellLayout layout = (CellLayout) getChildAt(s);
			// Going backwards keeps removals from skipping children.
			for (int i = layout.getChildCount() - 1; i >= 0; i--) {
				final View child = layout.getChildAt(i);
				final Object tag = child.getTag();
				if (tag instanceof ShortcutItem && isFromPackages((ShortcutItem) tag, packages)) {
					layout.removeView(child);
					LauncherModel.deleteItemFromDatabase(getContext(), (ItemInfo) tag);
				} else if (tag instanceof UserFolderInfo) {
					final ArrayList<ShortcutItem> contents = ((UserFolderInfo) tag).contents;
					for (int j = contents.size() - 1; j >= 0; j--) {
						if (isFromPackages(contents.get(j), packages)) {
							// Folder contents leave both the list and the database.
							LauncherModel.deleteItemFromDatabase(getContext(), contents.remove(j));
						}
					}
				}
			}
		}
	}

	private static boolean isFromPackages(ShortcutItem item, HashSet<String> packages) {
		final ComponentName cn = item.intent != null ? item.intent.getComponent() : null;
		// Only applications (itemType 0) with an explicit component match; other shortcuts are
		// kept.
		return item.itemType == 0 && cn != null && packages.contains(cn.getPackageName());
	}

	/** Shortcuts of the apps in items take their new title and icon. */
	void updateItems(ArrayList<ItemInfo> items) {
		for (ItemInfo item : items) {
			if (!(item instanceof AppItem) || ((AppItem) item).componentName == null) {
				continue;
			}
			final AppItem app = (AppItem) item;
			for (int s = 0; s < getChildCount(); s++) {
				final CellLayout layout = (CellLayout) getChildAt(s);
				for (int i = 0; i < layout.getChildCount(); i++) {
					final View child = layout.getChildAt(i);
					final Object tag = child.getTag();
					// Only TextView children tagged with application ShortcutItems are updated.
					if (tag instanceof ShortcutItem && child instanceof TextView
							&& isFromApp((ShortcutItem) tag, app.componentName)) {
						final ShortcutItem shortcut = (ShortcutItem) tag;
						shortcut.title = app.title;
						shortcut.setIcon(app.iconBitmap);
						((TextView) child).setText(app.title);
						((TextView) child).setCompoundDrawablesWithIntrinsicBounds(null,
								new BitmapIconDrawable(app.iconBitmap), null, null);
					}
				}
			}
		}
	}

	private static boolean isFromApp(ShortcutItem item, ComponentName component) {
		// An exact component match, unlike removeItems, which matches by package.
		return item.itemType == 0 && item.intent != null && component.equals(item.intent.getComponent());
	}

	@Override
	protected Parcelable onSaveInstanceState() {
		// Only the current screen is saved.
		final SavedState state = new SavedState(super.onSaveInstanceState());
		state.currentScreen = currentScreen;
		return state;
	}

	@Override
	protected void onRestoreInstanceState(Parcelable state) {
		final SavedState savedState = (SavedState) state;
		super.onRestoreInstanceState(savedState.getSuperState());
		// -1 means nothing was saved; setCurrentScreen clamps any other value.
		if (savedState.currentScreen != -1) {
			setCurrentScreen(savedState.currentScreen);
		}
	}

	/** The current screen, kept across the activity's recreation. */
	static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator CREATOR = new WorkspaceSavedStateCreator();
		int currentScreen = -1;

		SavedState(Parcelable superState) {
			super(superState);
		}

		SavedState(Parcel in) {
			super(in);
			// Read right after the superclass state, in the same order as writeToParcel writes it.
			currentScreen = in.readInt();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeInt(currentScreen);
		}
	}
}
