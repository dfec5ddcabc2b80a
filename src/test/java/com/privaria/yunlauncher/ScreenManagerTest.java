package com.privaria.yunlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The screen manager of the home screen (Menu > screen manager, or a long press on the all-apps
 * button): its add tile adds a screen, a thumbnail's delete button deletes one, a thumbnail goes to
 * its screen, a dragged thumbnail moves its screen, its home icon sets the default screen, and a new
 * Launcher reads the screens back.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenManagerTest extends HomeScreenBase {

	private View preview(int screen) {
		View tile = launcher.previewsView.getChildAt(screen);
		assertEquals(R.id.linearlayout_homescreen, tile.getId());
		assertEquals(screen, tile.getTag());
		return tile;
	}

	private void tap(View v) {
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The ids of the home-screen rows stored on screen. */
	private ArrayList<Long> rows(int screen) {
		ArrayList<Long> ids = new ArrayList<Long>();
		Cursor c = app.getContentResolver().query(LauncherProvider.CONTENT_URI, null, "container=? and screen=?",
				new String[] { "-100", String.valueOf(screen) }, null);
		try {
			while (c.moveToNext()) {
				ids.add(c.getLong(c.getColumnIndexOrThrow("_id")));
			}
		} finally {
			c.close();
		}
		return ids;
	}

	/** The ids of the items shown on screen. */
	private ArrayList<Long> shown(int screen) {
		ArrayList<Long> ids = new ArrayList<Long>();
		ViewGroup layout = (ViewGroup) launcher.workspace.getChildAt(screen);
		for (int i = 0; i < layout.getChildCount(); i++) {
			ids.add(((ItemInfo) layout.getChildAt(i).getTag()).id);
		}
		return ids;
	}

	@Test
	public void theMenusScreenManagerAddsAScreenThatATapGoesToAndARestartKeeps() throws Exception {
		launcher.onOptionsItemSelected(menu().findItem(7));
		assertEquals(5, launcher.workspace.getScreenCount());
		assertEquals(View.INVISIBLE, launcher.workspace.getVisibility());

		tap(launcher.previewsView.getChildAt(5).findViewById(R.id.imageViewAdd));
		assertEquals(6, launcher.workspace.getScreenCount());
		assertEquals(6, launcher.workspace.getChildCount());
		assertEquals(6, launcher.screenIndicator.getChildCount());
		assertEquals(7, launcher.previewsView.getChildCount());
		// Focus (D-pad or trackball) on the add tile shows the last screen.
		assertTrue(launcher.previewsView.getChildAt(6).findViewById(R.id.imageViewAdd).requestFocus());
		assertEquals(5, launcher.workspace.getCurrentScreen());

		tap(preview(2));
		assertEquals(2, launcher.workspace.getCurrentScreen());
		assertTrue(launcher.screenIndicator.getChildAt(2).isSelected());
		assertEquals(View.GONE, launcher.previewsView.getVisibility());
		assertEquals(View.VISIBLE, launcher.workspace.getVisibility());

		Launcher next = restart();
		assertEquals(6, next.workspace.getScreenCount());
		assertEquals(6, next.workspace.getChildCount());
		assertEquals(6, next.screenIndicator.getChildCount());
		assertEquals(4, next.workspace.getDefaultScreen());
	}

	@Test
	public void aDeletedScreensItemsGoAndTheLaterScreensMoveDown() throws Exception {
		ArrayList<Long> third = rows(3);
		ArrayList<Long> fourth = rows(4);
		assertTrue(third.size() > 0 && fourth.size() > 0);
		assertTrue(launcher.onLongClick(launcher.findViewById(R.id.all_apps_button)));
		assertEquals(6, launcher.previewsView.getChildCount());

		tap(preview(3).findViewById(R.id.imageButtondelete));
		assertEquals(4, launcher.workspace.getScreenCount());
		assertEquals(4, launcher.screenIndicator.getChildCount());
		assertEquals(5, launcher.previewsView.getChildCount());
		// The default and current screen, the last one, are now the fourth.
		assertEquals(3, launcher.workspace.getDefaultScreen());
		assertEquals(3, launcher.workspace.getCurrentScreen());
		LauncherTest.waitFor(() -> rows(3).equals(fourth) && rows(4).isEmpty());
		for (long id : third) {
			assertTrue(app.getContentResolver().query(LauncherProvider.CONTENT_URI, null, "_id=?",
					new String[] { String.valueOf(id) }, null).getCount() == 0);
		}
		LauncherTest.waitFor(() -> launcher.workspace.getChildCount() == 4 && shown(3).containsAll(fourth)
				&& shown(3).size() == fourth.size());

		Launcher next = restart();
		assertEquals(4, next.workspace.getScreenCount());
		assertEquals(3, next.workspace.getDefaultScreen());
		assertEquals(3, next.workspace.getCurrentScreen());
		assertEquals(fourth.size(), ((ViewGroup) next.workspace.getChildAt(3)).getChildCount());
	}

	private void touch(int action, View at) {
		int[] loc = new int[2];
		at.getLocationOnScreen(loc);
		MotionEvent ev = MotionEvent.obtain(0, 0, action, loc[0] + 2, loc[1] + 2, 0);
		launcher.getWindow().getDecorView().dispatchTouchEvent(ev);
		ev.recycle();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aThumbnailDraggedOntoTheFirstMovesItsScreenThereAndARestartKeepsIt() throws Exception {
		assertTrue(launcher.onLongClick(launcher.findViewById(R.id.all_apps_button)));
		shadowOf(Looper.getMainLooper()).idle();
		// Screen 3 (its tools) dragged onto the first thumbnail.
		View tile3 = preview(3);
		touch(MotionEvent.ACTION_DOWN, tile3);
		assertTrue(tile3.performLongClick());
		touch(MotionEvent.ACTION_MOVE, preview(0));
		touch(MotionEvent.ACTION_UP, launcher.previewsView.getChildAt(0));
		assertSame(tile3, preview(0));
		preview(3);
		long ime = ((ItemInfo) LauncherTest.tool(launcher, 0, "com.privaria.yunlauncher.ACTION_IME").getTag()).id;
		LauncherTest.waitFor(() -> rows(0).contains(ime));
		assertEquals(ime, ((ItemInfo) LauncherTest.tool(restart(), 0, "com.privaria.yunlauncher.ACTION_IME").getTag()).id);
	}

	@Test
	public void deletingAScreenBeforeTheDefaultKeepsTheChosenScreenDefault() throws Exception {
		ArrayList<Long> third = rows(2);
		// Screen 2 is shown, then the screen manager opened again.
		assertTrue(launcher.onLongClick(launcher.findViewById(R.id.all_apps_button)));
		tap(preview(2));
		assertTrue(launcher.onLongClick(launcher.findViewById(R.id.all_apps_button)));
		shadowOf(Looper.getMainLooper()).idle();
		// The home icon of the first thumbnail dropped on the third makes screen 2 the default.
		View home = preview(0).findViewById(R.id.imageViewhome);
		touch(MotionEvent.ACTION_DOWN, home);
		assertTrue(home.performLongClick());
		touch(MotionEvent.ACTION_MOVE, preview(2));
		touch(MotionEvent.ACTION_UP, preview(2));
		assertEquals(2, launcher.workspace.getDefaultScreen());

		// Screen 0 deleted: the chosen screen, now 1, stays default and shown.
		tap(preview(0).findViewById(R.id.imageButtondelete));
		assertEquals(1, launcher.workspace.getDefaultScreen());
		assertEquals(1, launcher.workspace.getCurrentScreen());
		LauncherTest.waitFor(() -> rows(1).equals(third));
		assertEquals(1, restart().workspace.getDefaultScreen());
	}
}
