package com.privaria.yunlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

/**
 * The drawer as the launcher shows it: the installed apps bound by the model, opened from the
 * home screen's all-apps button.
 */
@RunWith(RobolectricTestRunner.class)
public class AllApps2DTest {
	private static final int APPS = 20;
	private LauncherApplication app;
	private Launcher launcher;
	private AllApps2D drawer;
	private PageViewGroup pages;

	@Before
	public void setUp() {
		app = (LauncherApplication) RuntimeEnvironment.getApplication();
		for (int i = 0; i < APPS; i++) {
			LauncherTest.installApp(String.format("com.example.app%02d", i), String.format("App %02d", i), i * 1000L);
		}
	}

	/** Starts the launcher, lets the model bind the installed apps, and opens the drawer. */
	private void openDrawer() throws Exception {
		launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// The first run shows its start screen over the launcher, and the launcher counts its own
		// start among the launches; the drawer's tests start from neither.
		shadowOf(app).clearNextStartedActivities();
		launcher.getSharedPreferences("17veeAppFreq", Context.MODE_PRIVATE).edit().clear().commit();
		drawer = (AllApps2D) launcher.findViewById(R.id.all_apps_view);
		pages = (PageViewGroup) drawer.getPageCallbacksView();
		for (int i = 0; drawer.getApps().size() < APPS; i++) {
			assertTrue("apps never bound", i < 1000);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		launcher.findViewById(R.id.all_apps_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launcher.isAllAppsVisible());
	}

	private PageView page(int i) {
		return (PageView) pages.getChildAt(i);
	}

	private AppItem cell(int page, int i) {
		return ((AppInfoTextView) page(page).getChildAt(i)).getAppItem();
	}

	private void sortBy(int mode) {
		drawer.findViewById(R.id.all_apps_sort).performClick();
		ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		list.performItemClick(list.getChildAt(mode - 1), mode - 1, mode - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void send(ViewGroup view, int action, float x, float y, long time) {
		MotionEvent ev = MotionEvent.obtain(0, time, action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	/** Taps the centre of the current page's cell i. */
	private void tap(int i) {
		tap(i, MotionEvent.ACTION_UP);
	}

	/** Touches the centre of the current page's cell i, the gesture ending with action end. */
	private void tap(int i, int end) {
		View cell = page(0).getChildAt(i);
		float x = cell.getLeft() + cell.getWidth() / 2f;
		float y = cell.getTop() + cell.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		send(pages, MotionEvent.ACTION_DOWN, x, y, now);
		send(pages, end, x, y, now + 50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A quick horizontal fling across the pages, then lets the scroll settle. */
	private void fling(boolean towardsNext) {
		float from = towardsNext ? pages.getWidth() * 0.8f : pages.getWidth() * 0.2f;
		float step = (towardsNext ? -1 : 1) * pages.getWidth() * 0.15f;
		long now = SystemClock.uptimeMillis();
		send(pages, MotionEvent.ACTION_DOWN, from, 100, now);
		for (int i = 1; i <= 4; i++) {
			send(pages, MotionEvent.ACTION_MOVE, from + i * step, 100, now + i * 10);
		}
		send(pages, MotionEvent.ACTION_UP, from + 4 * step, 100, now + 50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		for (int i = 0; i < 3; i++) {
			pages.computeScroll();
		}
	}

	private int currentPage() {
		return pages.getScrollX() / pages.getWidth();
	}

	/** The indicator dot i after its transition ran: true when it shows the current-page colour. */
	private boolean dotLit(int i) {
		ImageView dot = (ImageView) ((ViewGroup) launcher.findViewById(R.id.all_apps_indicator)).getChildAt(i);
		final ArrayList<Integer> colors = new ArrayList<Integer>();
		Canvas canvas = new Canvas() {
			@Override
			public void drawOval(RectF oval, Paint paint) {
				colors.add(paint.getColor());
			}
		};
		dot.getDrawable().draw(canvas);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		colors.clear();
		dot.getDrawable().draw(canvas);
		return colors.contains(0xFF2196F3);
	}

	@Test
	public void pagesOfSixteenTurnRoundWithTheIndicator() throws Exception {
		openDrawer();
		int count = drawer.getApps().size() + 1;
		int pageCount = (count + 15) / 16;
		assertEquals(pageCount, pages.getChildCount());
		assertEquals(16, page(0).getChildCount());
		assertEquals(count - 16 * (pageCount - 1), page(pageCount - 1).getChildCount());
		assertEquals(pageCount, ((ViewGroup) launcher.findViewById(R.id.all_apps_indicator)).getChildCount());
		assertTrue(dotLit(0));

		fling(true);
		assertEquals(1, currentPage());
		assertTrue(dotLit(1));
		assertFalse(dotLit(0));

		fling(true);
		assertEquals(pageCount == 2 ? 0 : 2, currentPage());
		assertTrue(dotLit(0));
		assertFalse(dotLit(1));

		fling(false);
		assertEquals(pageCount - 1, currentPage());
		assertTrue(dotLit(pageCount - 1));
	}

	@Test
	public void aDraggedPageFollowsTheFinger() throws Exception {
		openDrawer();
		float x = pages.getWidth() * 0.8f;
		long now = SystemClock.uptimeMillis();
		send(pages, MotionEvent.ACTION_DOWN, x, 100, now);
		send(pages, MotionEvent.ACTION_MOVE, x - 50, 100, now + 10);
		send(pages, MotionEvent.ACTION_MOVE, x - 150, 100, now + 20);
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			pages.computeScroll();
		}
		assertEquals(100, pages.getScrollX(), 1);
	}

	/** The install-time order leaves out an app whose package is already gone, and only that one. */
	@Test
	public void theInstallTimeOrderLeavesOutAnAppAlreadyGone() throws Exception {
		openDrawer();
		shadowOf(app.getPackageManager()).removePackage("com.example.app05");
		sortBy(2);
		// The other apps and the launcher itself.
		assertEquals(APPS, page(0).getChildCount() + page(1).getChildCount());
		// Android 2.2 has no install time and orders by the APK file's time.
		int sdk = android.os.Build.VERSION.SDK_INT;
		ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 8);
		try {
			sortBy(2);
		} finally {
			ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", sdk);
		}
		assertEquals(APPS, page(0).getChildCount() + page(1).getChildCount());
	}

	@Test
	public void eachSortModeShowsItsOrder() throws Exception {
		openDrawer();
		assertEquals(2, cell(0, 0).itemType);
		assertEquals(app.getString(R.string.name_17veestore), cell(0, 0).title);
		assertEquals("App 00", cell(0, 1).title);
		assertEquals("App 01", cell(0, 2).title);

		sortBy(2);
		assertEquals("App 19", cell(0, 0).title);
		assertEquals("App 18", cell(0, 1).title);
		assertEquals("App 17", cell(0, 2).title);

		launcher.getSharedPreferences("17veeAppFreq", Context.MODE_PRIVATE).edit()
				.putInt("com.example.app05.Main", 2).putInt("com.example.app07.Main", 9)
				.putInt("com.example.app03.Main", 2).commit();
		sortBy(3);
		assertEquals(3, page(0).getChildCount());
		assertEquals("App 07", cell(0, 0).title);
		assertEquals(2, (int) cell(0, 1).launchCount);
		assertEquals(2, (int) cell(0, 2).launchCount);
		assertEquals(3, drawer.getSortMode());
	}

	@Test
	public void aTapStartsTheAppAndCountsTheLaunch() throws Exception {
		openDrawer();
		// A gesture the system cancels is no tap.
		tap(3, MotionEvent.ACTION_CANCEL);
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		tap(3);
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName("com.example.app02", "com.example.app02.Main"), started.getComponent());
		assertEquals(1, launcher.getSharedPreferences("17veeAppFreq", Context.MODE_PRIVATE)
				.getInt("com.example.app02.Main", 0));

		sortBy(3);
		assertEquals(1, page(0).getChildCount());
		assertEquals("App 02", cell(0, 0).title);
	}

	@Test
	public void theMemoryItemAsksThenClearsTheRunningApps() throws Exception {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = "com.example.app04";
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		openDrawer();
		sortBy(4);
		assertEquals(2, page(0).getChildCount());
		assertEquals(-111, cell(0, 0).itemType);
		assertEquals("App 04", cell(0, 1).title);

		tap(0);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.str_ifcloseupdataapp), shadowOf(ask).getMessage());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.example.app04",
				shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).getBackgroundPackage());
		assertEquals(1, page(0).getChildCount());
		assertEquals(-111, cell(0, 0).itemType);

		// A second later the running apps are read again.
		for (int i = 0; page(0).getChildCount() < 2; i++) {
			assertTrue("never refreshed", i < 300);
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void aLongPressDragsTheAppOutToTheHomeScreen() throws Exception {
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		openDrawer();
		launcher.workspace.setCurrentScreen(0);
		View icon = page(0).getChildAt(1);
		long now = SystemClock.uptimeMillis();
		DragLayer layer = (DragLayer) launcher.findViewById(R.id.drag_layer);
		int[] at = new int[2];
		icon.getLocationOnScreen(at);
		send(layer, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, now);
		assertTrue(icon.performLongClick());
		assertEquals(View.VISIBLE, drawer.getDropTargetView().getVisibility());
		assertEquals(View.VISIBLE, drawer.getExtraDropTargetView().getVisibility());
		assertEquals(View.GONE, drawer.getTitleBar().getVisibility());
		assertEquals(View.VISIBLE, icon.getVisibility());
		assertEquals(View.GONE, launcher.deleteZone.getVisibility());

		// Over the home zone the drawer closes, and the drop lands on the home screen.
		shadowOf(Looper.getMainLooper()).idle();
		View home = drawer.getExtraDropTargetView();
		home.getLocationOnScreen(at);
		send(layer, MotionEvent.ACTION_MOVE, at[0] + 10, at[1] + 10, now + 100);
		send(layer, MotionEvent.ACTION_MOVE, at[0] + 12, at[1] + 10, now + 120);
		assertFalse(launcher.isAllAppsVisible());
		send(layer, MotionEvent.ACTION_UP, at[0] + 10, at[1] + 10, now + 200);
		assertEquals(View.GONE, drawer.getDropTargetView().getVisibility());
		assertEquals(View.VISIBLE, drawer.getTitleBar().getVisibility());
		// The app is a shortcut where it was let go, its row stored there.
		View shortcut = ((ViewGroup) launcher.workspace.getChildAt(0)).getChildAt(0);
		ShortcutItem item = (ShortcutItem) shortcut.getTag();
		assertEquals(((AppInfoTextView) icon).getAppItem().title, item.title);
		CellLayout.LayoutParams lp = (CellLayout.LayoutParams) shortcut.getLayoutParams();
		LauncherTest.waitFor(() -> app.getContentResolver().query(LauncherProvider.CONTENT_URI, null,
				"_id=? and container=-100 and screen=0 and cellX=? and cellY=?", new String[] { String.valueOf(item.id),
						String.valueOf(lp.cellX), String.valueOf(lp.cellY) }, null).getCount() == 1);
	}

	@Test
	public void theStorePlaceholderOffersItsDownload() throws Exception {
		openDrawer();
		tap(0);
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(offer);
		assertEquals("tmp.apk", shadowOf(offer).getMessage());
		assertEquals(null, shadowOf(app).getNextStartedActivity());
	}
}
