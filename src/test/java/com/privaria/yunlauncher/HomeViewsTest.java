package com.privaria.yunlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetHost;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen's views as R.layout.launcher joins them (drag layer, workspace of three
 * screens, indicator, delete zone, screen manager) under one drag controller, driven by touches.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeViewsTest {
	private LauncherApplication app;
	private Activity activity;
	private DragController dragController;
	private DragLayer dragLayer;
	private Workspace workspace;
	private LinearLayout indicator;
	private DeleteZone deleteZone;
	private View dock;
	private PreviewsView previewsView;
	private long downTime;

	@Before
	public void setUp() {
		app = (LauncherApplication) RuntimeEnvironment.getApplication();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		dragController = new DragController(activity);
		dragLayer = new DragLayer(activity, null);
		dragLayer.dragController = dragController;
		workspace = newWorkspace(3, 0);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
		lp.bottomMargin = 80;
		dragLayer.addView(workspace, lp);
		indicator = new LinearLayout(activity);
		for (int i = 0; i < workspace.getScreenCount(); i++) {
			ImageView dot = new ImageView(activity);
			dot.setImageResource(R.drawable.screenpoint);
			indicator.addView(dot);
		}
		dragLayer.addView(indicator, new FrameLayout.LayoutParams(-2, 20, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		dock = new LinearLayout(activity);
		dragLayer.addView(dock, new FrameLayout.LayoutParams(-1, 60, Gravity.BOTTOM));
		deleteZone = new DeleteZone(activity, null);
		deleteZone.setVisibility(View.GONE);
		dragLayer.addView(deleteZone, new FrameLayout.LayoutParams(-1, 60, Gravity.BOTTOM));
		previewsView = new PreviewsView(activity, null);
		previewsView.setVisibility(View.GONE);
		dragLayer.addView(previewsView, new FrameLayout.LayoutParams(-1, -1));
		activity.setContentView(dragLayer);

		// As Launcher.onCreate wires them.
		workspace.setDragController(dragController);
		workspace.setLauncher(activity);
		deleteZone.setLauncher(activity);
		deleteZone.setDragController(dragController);
		deleteZone.setButtonCluster(dock);
		previewsView.workspace = workspace;
		previewsView.model = app.model;
		previewsView.dragController = dragController;
		dragController.addPageCallbacks(workspace);
		dragController.addDragSource(deleteZone);
		dragController.setDragLayer(dragLayer);
		dragController.setScrollView(workspace);
		dragController.addDropTarget(workspace);
		dragController.addDropTarget(deleteZone);
		workspace.setScreenIndicator(indicator);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() throws Exception {
		setWidgetService(null);
	}

	/** A workspace as the layout declares it: screenCount and defaultScreen, CellLayout children. */
	private Workspace newWorkspace(int screenCount, int defaultScreen) {
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.screenCount, String.valueOf(screenCount))
				.addAttribute(R.attr.defaultScreen, String.valueOf(defaultScreen)).build();
		Workspace ws = new Workspace(activity, attrs);
		for (int i = 0; i < screenCount; i++) {
			ws.addView(new CellLayout(activity, Robolectric.buildAttributeSet()
					.addAttribute(R.attr.cellCountX, "4").addAttribute(R.attr.cellCountY, "4").build()));
		}
		ws.onFinishInflate();
		return ws;
	}

	private static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("timed out");
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Lets the workspace's scroll run out, frame by frame as drawing would. */
	private void settle() {
		for (int i = 0; i < 100; i++) {
			idleFor(16);
			workspace.computeScroll();
		}
	}

	/** A touch at the screen point (x, y), dispatched to the window as the system does. */
	private void touch(int action, int x, int y) {
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = SystemClock.uptimeMillis();
		}
		MotionEvent ev = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(ev);
		ev.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen point at the centre of cell (x, y) of the screen shown. */
	private int[] cellCenter(int x, int y) {
		CellLayout layout = (CellLayout) workspace.getChildAt(workspace.getCurrentScreen());
		int[] loc = new int[2];
		workspace.getLocationOnScreen(loc);
		int cellWidth = layout.getWidth() / layout.getCountX();
		int cellHeight = layout.getHeight() / layout.getCountY();
		return new int[] { loc[0] + cellWidth * x + cellWidth / 2, loc[1] + cellHeight * y + cellHeight / 2 };
	}

	/** Presses the item at cell (x, y) and starts its drag, as a long press on it does in Launcher. */
	private void pressAndDrag(int x, int y) {
		int[] p = cellCenter(x, y);
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		CellLayout layout = (CellLayout) workspace.getChildAt(workspace.getCurrentScreen());
		PendingAddInfo pressed = (PendingAddInfo) layout.getTag();
		assertNotNull(pressed.target);
		workspace.addPendingItem(pressed);
		assertTrue(dragController.isDragging());
		touch(MotionEvent.ACTION_MOVE, p[0] + 3, p[1] + 3);
	}

	private void moveAndDrop(int x, int y) {
		touch(MotionEvent.ACTION_MOVE, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	private ShortcutItem addShortcut(String title, int x, int y) {
		ShortcutItem item = new ShortcutItem();
		item.title = title;
		item.intent = new Intent(title);
		item.setIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
		PendingAddInfo cell = workspace.findAllVacantCells(null);
		cell.cellX = x;
		cell.cellY = y;
		workspace.addItem(item, cell, false);
		shadowOf(Looper.getMainLooper()).idle();
		return item;
	}

	/** The row of id as (container, screen, cellX, cellY), or null once it is gone. */
	private long[] row(long id) {
		Cursor c = app.getContentResolver().query(LauncherProvider.CONTENT_URI, null, "_id=?",
				new String[] { String.valueOf(id) }, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			return new long[] { c.getLong(c.getColumnIndexOrThrow("container")), c.getInt(c.getColumnIndexOrThrow("screen")),
					c.getInt(c.getColumnIndexOrThrow("cellX")), c.getInt(c.getColumnIndexOrThrow("cellY")) };
		} finally {
			c.close();
		}
	}

	private static boolean same(long[] row, long container, int screen, int x, int y) {
		return row != null && row[0] == container && row[1] == screen && row[2] == x && row[3] == y;
	}

	private LauncherModelTest.Callbacks reload() throws Exception {
		LauncherModelTest.Callbacks callbacks = new LauncherModelTest.Callbacks();
		app.model.setCallbacks(callbacks);
		app.model.startLoader(app, false);
		waitFor(() -> callbacks.finishedWorkspaces == 1);
		return callbacks;
	}

	private static ItemInfo find(ArrayList<ItemInfo> items, long id) {
		for (ItemInfo item : items) {
			if (item.id == id) {
				return item;
			}
		}
		return null;
	}

	/** The widget service of the system, recording the ids the host releases. */
	private static void setWidgetService(ArrayList<Integer> deleted) throws Exception {
		Field service = AppWidgetHost.class.getDeclaredField("sService");
		service.setAccessible(true);
		if (deleted == null) {
			service.set(null, null);
			return;
		}
		Class<?> type = Class.forName("com.android.internal.appwidget.IAppWidgetService");
		service.set(null, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			if (method.getName().equals("deleteAppWidgetId")) {
				synchronized (deleted) {
					deleted.add((Integer) args[1]);
				}
			}
			return method.getReturnType() == boolean.class ? Boolean.FALSE
					: method.getReturnType() == int.class ? Integer.valueOf(0) : null;
		}));
	}

	@Test
	public void anItemDraggedToTheNextScreenIsStoredThereAndLoadsBackThere() throws Exception {
		ShortcutItem item = addShortcut("Mail", 0, 0);
		View view = ((CellLayout) workspace.getChildAt(0)).getChildAt(0);
		assertSame(item, view.getTag());

		pressAndDrag(0, 0);
		assertEquals(View.INVISIBLE, view.getVisibility());
		assertEquals(View.VISIBLE, deleteZone.getVisibility());
		assertEquals(View.INVISIBLE, dock.getVisibility());
		// Held at the right edge, the drag turns the page.
		int[] edge = cellCenter(3, 1);
		touch(MotionEvent.ACTION_MOVE, workspace.getWidth() - 2, edge[1]);
		idleFor(1000);
		assertEquals(1, workspace.getCurrentScreen());
		int[] target = cellCenter(2, 1);
		moveAndDrop(target[0], target[1]);

		assertFalse(dragController.isDragging());
		assertSame(workspace.getChildAt(1), view.getParent());
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(View.GONE, deleteZone.getVisibility());
		assertEquals(View.VISIBLE, dock.getVisibility());
		waitFor(() -> same(row(item.id), -100L, 1, 2, 1));

		ItemInfo loaded = find(reload().items, item.id);
		assertEquals(1, loaded.screen);
		assertEquals(2, loaded.cellX);
		assertEquals(1, loaded.cellY);
	}

	@Test
	public void aDropWithNoFreeCellOrNoTargetLeavesTheItemWhereItWas() throws Exception {
		ShortcutItem item = addShortcut("Mail", 1, 1);
		LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo(7);
		widget.spanX = 4;
		widget.spanY = 4;
		View widgetView = new View(activity);
		widgetView.setTag(widget);
		workspace.addInScreen(widgetView, 1, 0, 0, 4, 4, false);
		shadowOf(Looper.getMainLooper()).idle();

		pressAndDrag(1, 1);
		touch(MotionEvent.ACTION_MOVE, workspace.getWidth() - 2, cellCenter(3, 1)[1]);
		idleFor(1000);
		assertEquals(1, workspace.getCurrentScreen());
		int[] full = cellCenter(2, 2);
		moveAndDrop(full[0], full[1]);
		workspace.setCurrentScreen(0);
		// Dropped above the dock, on no target at all.
		pressAndDrag(1, 1);
		int[] loc = new int[2];
		dock.getLocationOnScreen(loc);
		dragController.removeDropTarget(deleteZone);
		moveAndDrop(loc[0] + 10, loc[1] + 30);

		View view = ((CellLayout) workspace.getChildAt(0)).getChildAt(0);
		assertSame(item, view.getTag());
		assertEquals(View.VISIBLE, view.getVisibility());
		assertEquals(1, ((CellLayout) workspace.getChildAt(1)).getChildCount());
		assertTrue(same(row(item.id), -100L, 0, 1, 1));
	}

	@Test
	public void anAppDraggedFromTheDrawerBecomesAShortcutWhereItIsDropped() throws Exception {
		AppItem clock = new AppItem(0, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "Clock");
		clock.intent = new Intent(Intent.ACTION_MAIN);
		View source = new View(activity);
		dragLayer.addView(source, new FrameLayout.LayoutParams(40, 40));
		shadowOf(Looper.getMainLooper()).idle();
		Object[] ended = new Object[2];
		int[] loc = new int[2];
		source.getLocationOnScreen(loc);
		touch(MotionEvent.ACTION_DOWN, loc[0] + 20, loc[1] + 20);
		dragController.startDrag(source, (target, success) -> {
			ended[0] = target;
			ended[1] = success;
		}, clock, DragController.DRAG_ACTION_COPY);
		touch(MotionEvent.ACTION_MOVE, loc[0] + 25, loc[1] + 25);
		assertEquals(View.VISIBLE, source.getVisibility());
		assertEquals(View.GONE, deleteZone.getVisibility());
		int[] target = cellCenter(2, 3);
		moveAndDrop(target[0], target[1]);

		assertSame(workspace, ended[0]);
		assertEquals(Boolean.TRUE, ended[1]);
		CellLayout screen = (CellLayout) workspace.getChildAt(0);
		ShortcutItem shortcut = (ShortcutItem) screen.getChildAt(0).getTag();
		assertEquals("Clock", shortcut.title);
		assertTrue(same(row(shortcut.id), -100L, 0, 2, 3));
	}

	@Test
	public void aWidgetDroppedOnTheDeleteZoneIsDeletedAndItsIdReleased() throws Exception {
		ArrayList<Integer> released = new ArrayList<Integer>();
		setWidgetService(released);
		LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo(42);
		widget.spanX = 2;
		LauncherModel.addItemToDatabase(app, widget, -100L, 0, 1, 2, false);
		View widgetView = new View(activity);
		widgetView.setTag(widget);
		workspace.addInScreen(widgetView, 0, 1, 2, 2, 1, false);
		shadowOf(Looper.getMainLooper()).idle();

		pressAndDrag(1, 2);
		int[] loc = new int[2];
		deleteZone.getLocationOnScreen(loc);
		touch(MotionEvent.ACTION_MOVE, loc[0] + 20, loc[1] + 20);
		assertTrue(deleteZone.isSelected());
		moveAndDrop(loc[0] + 30, loc[1] + 30);

		assertEquals(0, ((CellLayout) workspace.getChildAt(0)).getChildCount());
		waitFor(() -> row(widget.id) == null);
		waitFor(() -> {
			synchronized (released) {
				return released.contains(42);
			}
		});
		assertEquals(null, find(reload().items, widget.id));
	}

	@Test
	public void anOpenFolderTakesADroppedShortcutAndKeepsIt() throws Exception {
		UserFolderInfo folderInfo = new UserFolderInfo();
		folderInfo.title = "Games";
		LauncherModel.addItemToDatabase(app, folderInfo, -100L, 0, 3, 3, false);
		CellLayout screen = (CellLayout) workspace.getChildAt(0);
		View icon = FolderIcon.fromInfo(activity, screen, folderInfo);
		workspace.addInScreen(icon, 0, 3, 3, 1, 1, false);
		ShortcutItem item = addShortcut("Chess", 0, 0);

		// As Launcher.openFolder opens it.
		UserFolder folder = (UserFolder) LayoutInflater.from(activity).inflate(R.layout.user_folder, null);
		folder.setDragController(dragController);
		folder.setLauncher(activity);
		folder.bind(folderInfo);
		folderInfo.opened = true;
		workspace.addFolder(folder, folderInfo.screen);
		folder.onOpen();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(folder, workspace.getOpenFolder());

		pressAndDrag(0, 0);
		int[] middle = cellCenter(2, 2);
		moveAndDrop(middle[0], middle[1]);

		assertEquals(1, folder.content.getAdapter().getCount());
		assertSame(item, folder.content.getAdapter().getItem(0));
		assertSame(item, folderInfo.contents.get(0));
		for (int i = 0; i < screen.getChildCount(); i++) {
			assertFalse(screen.getChildAt(i).getTag() == item);
		}
		waitFor(() -> same(row(item.id), folderInfo.id, 0, 0, 0));
		LauncherModelTest.Callbacks loaded = reload();
		assertEquals(null, find(loaded.items, item.id));
		UserFolderInfo loadedFolder = (UserFolderInfo) loaded.folders.get(folderInfo.id);
		assertEquals(1, loadedFolder.contents.size());
		assertEquals("Chess", loadedFolder.contents.get(0).title);
	}

	@Test
	public void swipingMovesBetweenScreensAndTheIndicatorFollows() {
		assertTrue(indicator.getChildAt(0).isSelected());
		int[] p = cellCenter(3, 1);
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		for (int i = 1; i <= 5; i++) {
			touch(MotionEvent.ACTION_MOVE, p[0] - i * 30, p[1]);
		}
		touch(MotionEvent.ACTION_UP, p[0] - 150, p[1]);
		assertEquals(1, workspace.getCurrentScreen());
		assertTrue(indicator.getChildAt(1).isSelected());
		assertFalse(indicator.getChildAt(0).isSelected());
		settle();
		assertEquals(workspace.getWidth(), workspace.getScrollX());

		// A short slow drag back snaps to the screen it started on.
		touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
		touch(MotionEvent.ACTION_MOVE, p[0] + 20, p[1]);
		idleFor(300);
		touch(MotionEvent.ACTION_MOVE, p[0] + 40, p[1]);
		idleFor(300);
		touch(MotionEvent.ACTION_UP, p[0] + 40, p[1]);
		settle();
		assertEquals(1, workspace.getCurrentScreen());
		assertEquals(workspace.getWidth(), workspace.getScrollX());
	}

	@Test
	public void theScreenManagerReordersScreensAndSetsTheDefaultAndANewWorkspaceReadsThemBack() throws Exception {
		ShortcutItem first = addShortcut("First", 0, 0);
		workspace.setCurrentScreen(2);
		ShortcutItem third = addShortcut("Third", 1, 1);
		workspace.setCurrentScreen(0);
		// The thumbnails as Launcher.showScreenPreviews makes them.
		for (int i = 0; i < workspace.getScreenCount(); i++) {
			View tile = View.inflate(activity, R.layout.homescreenlayout, null);
			tile.setTag(i);
			previewsView.addView(tile);
		}
		View addTile = View.inflate(activity, R.layout.addhomescreenlayout, null);
		addTile.setTag(previewsView.getChildCount());
		previewsView.addView(addTile);
		previewsView.setVisibility(View.VISIBLE);
		dragController.addDropTarget(previewsView);
		shadowOf(Looper.getMainLooper()).idle();

		// Screen 0 dragged onto the third thumbnail.
		View tile0 = previewsView.getChildAt(0);
		int[] loc = new int[2];
		tile0.getLocationOnScreen(loc);
		touch(MotionEvent.ACTION_DOWN, loc[0] + 10, loc[1] + 10);
		dragController.startDrag(tile0, previewsView, tile0.getTag(), DragController.ACTION_MOVE);
		previewsView.getChildAt(2).getLocationOnScreen(loc);
		moveAndDrop(loc[0] + 10, loc[1] + 10);

		assertSame(tile0, previewsView.getChildAt(2));
		assertEquals(2, tile0.getTag());
		assertEquals(0, previewsView.getChildAt(0).getTag());
		assertEquals(2, first.screen);
		assertEquals(1, third.screen);
		assertSame(first, ((CellLayout) workspace.getChildAt(2)).getChildAt(0).getTag());
		waitFor(() -> same(row(first.id), -100L, 2, 0, 0) && same(row(third.id), -100L, 1, 1, 1));

		// The home icon of a thumbnail dropped on the second one makes screen 1 the default.
		View home = tile0.findViewById(R.id.imageViewhome);
		home.getLocationOnScreen(loc);
		touch(MotionEvent.ACTION_DOWN, loc[0] + 2, loc[1] + 2);
		dragController.startDrag(home, previewsView, tile0, DragController.ACTION_MOVE);
		previewsView.getChildAt(1).getLocationOnScreen(loc);
		moveAndDrop(loc[0] + 10, loc[1] + 10);
		assertEquals(1, workspace.getDefaultScreen());

		// A screen added and saved, as the add tile does through Launcher.bindAddScreen.
		workspace.setScreenCount(4);
		workspace.addScreen();
		new ScreenPrefs(workspace).save(activity, false);
		Workspace next = newWorkspace(3, 0);
		assertEquals(4, next.getScreenCount());
		assertEquals(4, next.getChildCount());
		assertEquals(1, next.getDefaultScreen());
		assertEquals(1, next.getCurrentScreen());
	}

	@Test
	public void occupiedCellsRunRowByRowAndVacancySkipsThem() {
		LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo(3);
		View widgetView = new View(activity);
		widgetView.setTag(widget);
		workspace.addInScreen(widgetView, 0, 1, 2, 3, 1, false);
		addShortcut("Corner", 0, 0);
		boolean[] occupied = ((CellLayout) workspace.getChildAt(0)).getOccupiedCells();
		int occupiedCount = 0;
		for (boolean b : occupied) {
			occupiedCount += b ? 1 : 0;
		}
		assertEquals(4, occupiedCount);
		assertTrue(occupied[0] && occupied[2 * 4 + 1] && occupied[2 * 4 + 2] && occupied[2 * 4 + 3]);

		PendingAddInfo vacant = workspace.findAllVacantCells(null);
		assertTrue(vacant.emptyCell);
		assertEquals(1, vacant.cellX);
		assertEquals(0, vacant.cellY);
		int[] cell = new int[2];
		assertTrue(vacant.findCellForSpan(cell, 4, 1));
		assertEquals(0, cell[0]);
		assertEquals(1, cell[1]);
		assertFalse(vacant.findCellForSpan(cell, 4, 2));
		// Launcher and PackageChangeReceiver take placeholders off through the workspace itself.
		workspace.removeView(widgetView);
		assertEquals(null, widgetView.getParent());
		assertTrue(workspace.findAllVacantCells(null).findCellForSpan(cell, 4, 2));
	}
}
