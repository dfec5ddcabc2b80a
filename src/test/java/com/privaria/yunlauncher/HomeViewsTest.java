/*
 * Drives the running launcher with touch events sent through the window's decor view, and checks
 * both the views and the rows stored through LauncherProvider. Gestures are built from touch(),
 * which keeps the down time in a field so that later events of the same gesture share it, and from
 * helpers that turn cells of the shown screen into screen points. Looper time is advanced by hand
 * to pass long-press and edge-hold delays, and settle() steps computeScroll so that scrolls
 * finish. Stored rows are polled through LauncherTest.waitFor instead of being read once. One test
 * installs a proxy for the widget service in a static field, and tearDown clears it after each
 * test.
 */
package com.privaria.yunlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screen of the running launcher driven by touches: items dragged between screens, into
 * a folder and onto the delete zone and swipes between screens.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeViewsTest extends HomeScreenBase {
	/**
	 * Set only on ACTION_DOWN and reused by each MOVE and UP until the next down; a move sent
	 * before any down carries 0.
	 */
	private long downTime;

	@After
	public void tearDown() throws Exception {
		// AppWidgetHost keeps the service in a static field, so a proxy left there would reach
		// later tests.
		setWidgetService(null);
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the workspace's scroll run out, frame by frame as drawing would. */
	private void settle() {
		// 100 frames of 16 ms, about 1.6 s of looper time; computeScroll is called by hand in
		// place of a draw pass, so the scroller advances one step per frame.
		for (int i = 0; i < 100; i++) {
			idleFor(16);
			launcher.workspace.computeScroll();
		}
	}

	/** A touch at the screen point (x, y), dispatched to the window as the system does. */
	private void touch(int action, int x, int y) {
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		// Dispatching at the decor view sends the event through the whole hierarchy, so
		// intercepting parents and the drag handling see it. The event is recycled once dispatch
		// returns, and the idle runs the work it posted.
		launcher.getWindow().getDecorView().dispatchTouchEvent(ev);
		ev.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen point at the centre of cell (x, y) of the screen shown. */
	private int[] cellCenter(int x, int y) {
		CellLayout layout = (CellLayout) launcher.workspace.getChildAt(launcher.workspace.getCurrentScreen());
		int[] loc = location(launcher.workspace);
		// Integer cell size, offset by the workspace's on-screen position. For example, a
		// 320-pixel-wide layout with 4 columns gives 80, so cell x=2 centres at loc[0] + 160 + 40
		// = loc[0] + 200.
		int cellWidth = layout.getWidth() / layout.getCountX();
		int cellHeight = layout.getHeight() / layout.getCountY();
		return new int[] { loc[0] + cellWidth * x + cellWidth / 2, loc[1] + cellHeight * y + cellHeight / 2 };
	}

	private int[] location(View v) {
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		return loc;
	}

	/** A long press on the item at cell (x, y) of the screen shown, then a move: the item's drag. */
	private View pressAndDrag(int x, int y) {
		// The view is looked up before the gesture starts, while it still sits at its cell.
		View view = LauncherTest.at(launcher, launcher.workspace.getCurrentScreen(), x, y);
		int[] p = cellCenter(x, y);
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		// One second of looper time passes the long-press delay, and the small move then runs the
		// drag. A hidden item and a shown delete zone prove that the drag began.
		idleFor(1000);
		touch(MotionEvent.ACTION_MOVE, p[0] + 3, p[1] + 3);
		assertEquals(View.INVISIBLE, view.getVisibility());
		assertEquals(View.VISIBLE, launcher.deleteZone.getVisibility());
		return view;
	}

	private void moveAndDrop(int x, int y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private void dropOnDeleteZone() {
		int[] loc = location(launcher.deleteZone);
		// The first move enters the zone so it turns selected; the drop lands 10 pixels further
		// in, still inside it.
		touch(MotionEvent.ACTION_MOVE, loc[0] + 20, loc[1] + 20);
		assertTrue(launcher.deleteZone.isSelected());
		moveAndDrop(loc[0] + 30, loc[1] + 30);
	}

	/** Menu > Add, then row of its dialog; returns the picker it started. */
	private Intent menuAdd(int row) {
		launcher.onOptionsItemSelected(menu().findItem(2));
		return addRow(row);
	}

	private Intent named(int name) {
		// The picker result carries only a group name, and the string chosen decides which kind of
		// item the launcher adds.
		return new Intent().putExtra(Intent.EXTRA_SHORTCUT_NAME, app.getString(name));
	}

	/** The row of id as (container, screen, cellX, cellY), or null once it is gone. */
	private long[] row(long id) {
		// Returns null when no row has this _id, so a deletion can be polled. The int columns are
		// widened into the long array.
		Cursor c = app.getContentResolver().query(LauncherProvider.CONTENT_URI, null, "_id=?",
				new String[] { String.valueOf(id) }, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			return new long[] { c.getLong(c.getColumnIndexOrThrow("container")), c.getInt(c.getColumnIndexOrThrow("screen")),
					c.getInt(c.getColumnIndexOrThrow("cellX")), c.getInt(c.getColumnIndexOrThrow("cellY")) };
		} finally {
			// Closed in finally, even when getColumnIndexOrThrow throws for a missing column.
			c.close();
		}
	}

	private static boolean same(long[] row, long container, int screen, int x, int y) {
		// Null-safe, so it can be polled both before a row appears and after it is gone.
		return row != null && row[0] == container && row[1] == screen && row[2] == x && row[3] == y;
	}

	/** The widget service of the system, recording the ids the host releases. */
	private static void setWidgetService(ArrayList<Integer> deleted) throws Exception {
		Field service = AppWidgetHost.class.getDeclaredField("sService");
		service.setAccessible(true);
		if (deleted == null) {
			service.set(null, null);
			return;
		}
		// The interface is loaded by name because it is internal to the platform, and the proxy
		// replaces the host's static binder field.
		Class<?> type = Class.forName("com.android.internal.appwidget.IAppWidgetService");
		service.set(null, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getName().equals("deleteAppWidgetId")) {
				// Only deleteAppWidgetId is recorded, taking its second argument as the id. The
				// list is locked here and in the test's poll, so a call on another thread is seen.
				synchronized (deleted) {
					deleted.add((Integer) args[1]);
				}
			}
			// Returning null for a boolean or int method would fail on unboxing, so these get
			// false and 0; any other return type gets null.
			return method.getReturnType() == boolean.class ? Boolean.FALSE
					: method.getReturnType() == int.class ? Integer.valueOf(0) : null;
		}));
	}

	@Test
	public void anItemDraggedToTheNextScreenIsStoredThereAndLoadsBackThere() throws Exception {
		// The item at (0,2) of screen 3 is held at x=2, the left edge. After a second of hold the
		// workspace turns to screen 2, and the drop at cell (2,1) must move the view there, store
		// container -100, screen 2, cell (2,1), and load it at that cell after a restart.
		launcher.workspace.setCurrentScreen(3);
		View dock = launcher.findViewById(R.id.all_apps_button_cluster);
		View view = pressAndDrag(0, 2);
		ItemInfo item = (ItemInfo) view.getTag();
		// The dock is hidden while a drag is under way and shown again after the drop.
		assertEquals(View.INVISIBLE, dock.getVisibility());
		// Held at the left edge, the drag turns the page.
		touch(MotionEvent.ACTION_MOVE, 2, cellCenter(0, 1)[1]);
		idleFor(1000);
		assertEquals(2, launcher.workspace.getCurrentScreen());
		int[] target = cellCenter(2, 1);
		moveAndDrop(target[0], target[1]);

		assertSame(launcher.workspace.getChildAt(2), view.getParent());
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(View.GONE, launcher.deleteZone.getVisibility());
		assertEquals(View.VISIBLE, dock.getVisibility());
		LauncherTest.waitFor(() -> same(row(item.id), -100L, 2, 2, 1));
		assertEquals(item.id, ((ItemInfo) LauncherTest.at(restart(), 2, 2, 1).getTag()).id);
	}

	@Test
	public void aDropWithNoFreeCellOrNoTargetLeavesTheItemWhereItWas() throws Exception {
		launcher.workspace.setCurrentScreen(3);
		View view = pressAndDrag(0, 2);
		// Held at the right edge, the drag turns to screen 4. Cell (2,2) there is occupied, and
		// screen 4 must still hold its 9 children afterwards.
		touch(MotionEvent.ACTION_MOVE, launcher.workspace.getWidth() - 2, cellCenter(3, 1)[1]);
		idleFor(1000);
		assertEquals(4, launcher.workspace.getCurrentScreen());
		int[] full = cellCenter(2, 2);
		moveAndDrop(full[0], full[1]);
		launcher.workspace.setCurrentScreen(3);
		// Dropped on the screen indicator, on no target at all.
		pressAndDrag(0, 2);
		int[] loc = location(launcher.screenIndicator);
		moveAndDrop(loc[0] + 10, loc[1] + 10);

		// Both failed drops return the same view to screen 3, cell (0,2), and leave its row
		// unchanged.
		assertSame(view, LauncherTest.at(launcher, 3, 0, 2));
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(9, ((ViewGroup) launcher.workspace.getChildAt(4)).getChildCount());
		assertTrue(same(row(((ItemInfo) view.getTag()).id), -100L, 3, 0, 2));
	}

	@Test
	public void aFolderAndAWidgetDroppedOnTheDeleteZoneAreDeletedAndLeaveTheLaunchersRecords() throws Exception {
		launcher.workspace.setCurrentScreen(3);
		// Add row 2 with the folder group name adds a folder; row 1 adds a widget whose minimum
		// width is one cell width plus 10 pixels, which needs two columns.
		reply(menuAdd(2), named(R.string.group_folder));
		AppWidgetManager widgets = AppWidgetManager.getInstance(app);
		AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
		clock.provider = new ComponentName("com.example.clock", "com.example.clock.Widget");
		clock.minWidth = app.getResources().getDimensionPixelSize(R.dimen.workspace_cell_width) + 10;
		shadowOf(widgets).addInstalledProvider(clock);
		Intent picker = menuAdd(1);
		int id = picker.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		shadowOf(widgets).bindAppWidgetId(id, clock.provider);
		reply(picker, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
		// Each add takes the first free cells, row by row, past the screen's tools.
		FolderInfo folder = (FolderInfo) LauncherTest.at(launcher, 3, 2, 2).getTag();
		LauncherAppWidgetInfo widget = (LauncherAppWidgetInfo) LauncherTest.at(launcher, 3, 0, 3).getTag();
		assertEquals(2, widget.spanX);
		ArrayList<Integer> released = new ArrayList<Integer>();
		// Installed only after the adds, so only releases caused by the deletions are recorded.
		setWidgetService(released);

		pressAndDrag(2, 2);
		dropOnDeleteZone();
		pressAndDrag(0, 3);
		dropOnDeleteZone();

		// Removing the folder and the widget brings screen 3 back to 4 children.
		assertEquals(4, ((ViewGroup) launcher.workspace.getChildAt(3)).getChildCount());
		LauncherTest.waitFor(() -> row(folder.id) == null && row(widget.id) == null);
		LauncherTest.waitFor(() -> {
			synchronized (released) {
				return released.contains(id);
			}
		});
		// Apart from the database, the launcher's static itemsById map and its private boundItems
		// list must also drop the deleted items.
		assertFalse(Launcher.itemsById.containsKey(folder.id));
		Field pending = Launcher.class.getDeclaredField("boundItems");
		pending.setAccessible(true);
		assertFalse(((ArrayList<?>) pending.get(launcher)).contains(widget));
	}

	@Test
	public void anOpenFolderTakesADroppedShortcutAndKeepsIt() throws Exception {
		ComponentName chess = LauncherTest.installApp("com.example.chess", "Chess");
		launcher.workspace.setCurrentScreen(0);
		// The applications group starts a second picker, which is answered with the chess
		// component, so the shortcut lands in cell (0,0) and the folder in the next free cell,
		// (1,0).
		reply(menuAdd(0), named(R.string.group_applications));
		reply(shadowOf(app).getNextStartedActivity(), new Intent(Intent.ACTION_MAIN).setComponent(chess));
		reply(menuAdd(2), named(R.string.group_folder));
		View icon = LauncherTest.at(launcher, 0, 1, 0);
		UserFolderInfo folderInfo = (UserFolderInfo) icon.getTag();
		icon.performClick();
		Folder folder = launcher.workspace.getOpenFolder();

		ShortcutItem item = (ShortcutItem) pressAndDrag(0, 0).getTag();
		// Dropped on the centre cell while the folder is open over the screen: the item must leave
		// cell (0,0) for the folder. Its row then holds the folder id as container with screen and
		// cell 0.
		int[] middle = cellCenter(2, 2);
		moveAndDrop(middle[0], middle[1]);

		assertEquals(1, folder.content.getAdapter().getCount());
		assertSame(item, folder.content.getAdapter().getItem(0));
		assertSame(item, folderInfo.contents.get(0));
		assertNull(LauncherTest.at(launcher, 0, 0, 0));
		LauncherTest.waitFor(() -> same(row(item.id), folderInfo.id, 0, 0, 0));
		restart();
		UserFolderInfo loaded = (UserFolderInfo) Launcher.itemsById.get(folderInfo.id);
		assertEquals(1, loaded.contents.size());
		assertEquals("Chess", loaded.contents.get(0).title);
	}

	@Test
	public void swipingMovesBetweenScreensAndTheIndicatorFollows() {
		ViewGroup indicator = launcher.screenIndicator;
		// Screen 4 is shown at start, so dot 4 of the indicator is lit.
		assertTrue(indicator.getChildAt(4).isSelected());
		int[] p = cellCenter(0, 1);
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		// Five moves of 30 pixels to the right, 150 pixels in all, bring the previous screen, 3.
		// Once settled, scrollX equals three screen widths.
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, p[0] + i * 30, p[1]);
		}
		touch(MotionEvent.ACTION_UP, p[0] + 150, p[1]);
		assertEquals(3, launcher.workspace.getCurrentScreen());
		assertTrue(indicator.getChildAt(3).isSelected());
		assertFalse(indicator.getChildAt(4).isSelected());
		settle();
		assertEquals(3 * launcher.workspace.getWidth(), launcher.workspace.getScrollX());

		// A short slow drag back snaps to the screen it started on.
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		// A 40-pixel drag left with 300 ms pauses is short and slow, so the release snaps back to
		// screen 3 instead of turning the page.
		touch(MotionEvent.ACTION_MOVE, p[0] - 20, p[1]);
		idleFor(300);
		touch(MotionEvent.ACTION_MOVE, p[0] - 40, p[1]);
		idleFor(300);
		touch(MotionEvent.ACTION_UP, p[0] - 40, p[1]);
		settle();
		assertEquals(3, launcher.workspace.getCurrentScreen());
		assertEquals(3 * launcher.workspace.getWidth(), launcher.workspace.getScrollX());
	}
}
