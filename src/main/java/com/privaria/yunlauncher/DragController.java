package com.privaria.yunlauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs the drags of one screen. startDrag floats a DragView of the pressed view under the
 * finger; the DragLayer hands every touch to this controller while it lasts. The drop target
 * under the finger hears onDragEnter and onDragExit, on release acceptDrop and onDrop, and the
 * source is told with onDropCompleted. Held at the left or right edge of the scroll view, the
 * drag turns the page through PageCallbacks.scrollLeft or scrollRight.
 */
public class DragController {
	/** The dragged view is hidden meanwhile and leaves its place when the drop succeeds. */
	public static final int DRAG_ACTION_MOVE = 0;
	/** The dragged view stays where it is; the target gets a copy. */
	public static final int DRAG_ACTION_COPY = 1;

	private static final int SCROLL_DELAY = 600;
	private static final int SCROLL_LEFT = 0;
	private static final int SCROLL_RIGHT = 1;

	private final Context context;
	private final Handler handler = new Handler();
	private final ScrollRunnable scrollRunnable = new ScrollRunnable();
	private final ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();
	private final int[] coordinates = new int[2];
	private final Rect rect = new Rect();
	private final int scrollZone;

	private DragLayer dragLayer;
	private View scrollView;
	private PageCallbacks pageCallbacks;
	private DragListener dragListener;

	private boolean dragging;
	private float motionDownX;
	private float motionDownY;
	private int touchOffsetX;
	private int touchOffsetY;
	private DragSource dragSource;
	private Object dragInfo;
	private View originalView;
	private int dragAction;
	private DragView dragView;
	private DropTarget lastDropTarget;
	private boolean scrollPending;

	public DragController(Context context) {
		this.context = context;
		this.scrollZone = (int) (20 * context.getResources().getDisplayMetrics().density);
	}

	public void setDragLayer(DragLayer dragLayer) {
		this.dragLayer = dragLayer;
	}

	/** The view whose left and right edges turn the page during a drag. */
	public void setScrollView(View scrollView) {
		this.scrollView = scrollView;
	}

	/** The pages that a drag held at an edge turns; replaces the previous ones. */
	public void setPageCallbacks(PageCallbacks callbacks) {
		this.pageCallbacks = callbacks;
	}

	/** The listener told when drags start and end; replaces the previous one. */
	public void setDragListener(DragListener listener) {
		this.dragListener = listener;
	}

	public void addDropTarget(DropTarget target) {
		if (!dropTargets.contains(target)) {
			dropTargets.add(target);
		}
	}

	public void removeDropTarget(DropTarget target) {
		dropTargets.remove(target);
	}

	/**
	 * Starts dragging v from the point last pressed. source is told when the drag ends, info is
	 * what the drop targets receive, action is DRAG_ACTION_MOVE or DRAG_ACTION_COPY.
	 */
	public void startDrag(View v, DragSource source, Object info, int action) {
		if (dragging) {
			cancelDrag();
		}
		final int[] loc = coordinates;
		v.getLocationOnScreen(loc);
		final int width = Math.max(v.getWidth(), 1);
		final int height = Math.max(v.getHeight(), 1);
		touchOffsetX = (int) motionDownX - loc[0];
		touchOffsetY = (int) motionDownY - loc[1];

		final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		final Canvas canvas = new Canvas(bitmap);
		canvas.translate(-v.getScrollX(), -v.getScrollY());
		v.draw(canvas);

		dragSource = source;
		dragInfo = info;
		dragAction = action;
		originalView = v;
		lastDropTarget = null;
		dragging = true;

		dragView = new DragView(context, bitmap, touchOffsetX, touchOffsetY, width, height);
		bitmap.recycle();
		dragView.show(v.getWindowToken(), (int) motionDownX, (int) motionDownY);
		if (action == DRAG_ACTION_MOVE) {
			v.setVisibility(View.INVISIBLE);
		}
		if (dragListener != null) {
			dragListener.onDragStart(source, info, action);
		}
	}

	/** Ends a running drag without a drop; the source hears that nothing took it. */
	public void cancelDrag() {
		if (dragging) {
			if (lastDropTarget != null) {
				lastDropTarget.onDragExit(dragSource, dragView);
				lastDropTarget = null;
			}
			dragSource.onDropCompleted(null, false);
			endDrag();
		}
	}

	/** Drops whatever drag the screen was left with, as when the activity pauses. */
	public void clearDragState() {
		cancelDrag();
		motionDownX = 0;
		motionDownY = 0;
	}

	private void endDrag() {
		handler.removeCallbacks(scrollRunnable);
		scrollPending = false;
		if (dragging) {
			dragging = false;
			if (originalView != null) {
				originalView.setVisibility(View.VISIBLE);
				originalView = null;
			}
			if (dragListener != null) {
				dragListener.onDragEnd();
			}
			if (dragView != null) {
				dragView.remove();
				dragView = null;
			}
			dragSource = null;
			dragInfo = null;
		}
	}

	/** Keys do nothing while a drag runs. */
	boolean dispatchKeyEvent(KeyEvent event) {
		return dragging;
	}

	boolean onInterceptTouchEvent(MotionEvent ev) {
		final float x = ev.getRawX();
		final float y = ev.getRawY();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			motionDownX = x;
			motionDownY = y;
			lastDropTarget = null;
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				drop(x, y);
			}
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		}
		return dragging;
	}

	boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return false;
		}
		final int x = (int) ev.getRawX();
		final int y = (int) ev.getRawY();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			motionDownX = x;
			motionDownY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			dragView.moveTo(x, y);
			final DropTarget target = findDropTarget(x, y, coordinates);
			if (target != lastDropTarget) {
				if (lastDropTarget != null) {
					lastDropTarget.onDragExit(dragSource, dragView);
				}
				if (target != null) {
					target.onDragEnter(dragSource, dragView);
				}
				lastDropTarget = target;
			}
			checkEdgeScroll(x);
			break;
		case MotionEvent.ACTION_UP:
			drop(x, y);
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			cancelDrag();
			break;
		}
		return true;
	}

	/** Arms a page turn while the drag stays within scrollZone of the scroll view's sides. */
	private void checkEdgeScroll(int x) {
		final View view = scrollView != null ? scrollView : dragLayer;
		if (view == null || pageCallbacks == null) {
			return;
		}
		view.getLocationOnScreen(coordinates);
		final int left = coordinates[0];
		final int right = left + view.getWidth();
		int direction = -1;
		if (x < left + scrollZone) {
			direction = SCROLL_LEFT;
		} else if (x >= right - scrollZone) {
			direction = SCROLL_RIGHT;
		}
		if (direction == -1) {
			if (scrollPending) {
				scrollPending = false;
				handler.removeCallbacks(scrollRunnable);
			}
		} else if (!scrollPending) {
			scrollPending = true;
			scrollRunnable.direction = direction;
			handler.postDelayed(scrollRunnable, SCROLL_DELAY);
		}
	}

	private void drop(float x, float y) {
		final int[] coords = coordinates;
		final DropTarget target = findDropTarget((int) x, (int) y, coords);
		if (lastDropTarget != null) {
			lastDropTarget.onDragExit(dragSource, dragView);
			lastDropTarget = null;
		}
		boolean success = false;
		if (target != null && target.acceptDrop(coords[0], coords[1], dragView, dragInfo)) {
			target.onDrop(dragSource, coords[0], coords[1], touchOffsetX, touchOffsetY, dragInfo);
			success = true;
		}
		dragSource.onDropCompleted(target instanceof View ? (View) target : null, success);
	}

	/**
	 * The last added drop target that is shown and holds the screen point (x, y); coords gets
	 * the point relative to it.
	 */
	private DropTarget findDropTarget(int x, int y, int[] coords) {
		final Rect r = rect;
		for (int i = dropTargets.size() - 1; i >= 0; i--) {
			final DropTarget target = dropTargets.get(i);
			if (target instanceof View && !((View) target).isShown()) {
				continue;
			}
			target.getHitRect(r);
			target.getLocationOnScreen(coords);
			r.offset(coords[0] - target.getLeft(), coords[1] - target.getTop());
			if (r.contains(x, y)) {
				coords[0] = x - coords[0];
				coords[1] = y - coords[1];
				return target;
			}
		}
		return null;
	}

	/** Turns one page toward the edge the drag is held at. */
	private final class ScrollRunnable implements Runnable {
		int direction;

		@Override
		public void run() {
			scrollPending = false;
			if (pageCallbacks != null) {
				if (direction == SCROLL_LEFT) {
					pageCallbacks.scrollLeft();
				} else {
					pageCallbacks.scrollRight();
				}
			}
		}
	}
}
