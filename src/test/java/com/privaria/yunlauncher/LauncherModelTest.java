/*
 * Robolectric tests of LauncherModel with the app's real provider and the shadow package manager.
 * Each test writes items through the model's static helpers or installs packages, then starts the
 * loader or sends package broadcasts. It then polls with LauncherTest.waitFor until the recording
 * Callbacks have seen the bind, and asserts what was bound. Every recording callback notes whether
 * it ran off the main looper, and most tests assert at the end that none did.
 */
package com.privaria.yunlauncher;

import static com.privaria.yunlauncher.LauncherTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LauncherModelTest {
	private LauncherApplication app;
	private Callbacks callbacks;

	/** Records what the model binds, and whether every call came on the main thread. */
	static final class Callbacks implements LauncherCallbacks {
		/**
		 * Sticky: check ORs into it, so a single call off the main looper keeps it true for the
		 * rest of the test.
		 */
		boolean offMainThread;
		int startBindings;
		int finishedWorkspaces;
		/**
		 * Both lists hold only the latest bind, because startBinding clears them; a second load
		 * replaces the first one's items instead of appending.
		 */
		final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
		final ArrayList<LauncherAppWidgetInfo> widgets = new ArrayList<LauncherAppWidgetInfo>();
		/**
		 * Replaced whole on each bind and null until the first one, so apps != null is what the
		 * waits use to tell that the all-apps list has been bound.
		 */
		HashMap<Long, FolderInfo> folders;
		ArrayList<AppItem> apps;
		/**
		 * These three accumulate over the whole test; added gets what finishBindingItems passes,
		 * which is where a newly installed app arrives.
		 */
		final ArrayList<ItemInfo> added = new ArrayList<ItemInfo>();
		final ArrayList<AppItem> removed = new ArrayList<AppItem>();
		final ArrayList<AppItem> updated = new ArrayList<AppItem>();

		private void check() {
			offMainThread |= Looper.myLooper() != Looper.getMainLooper();
		}

		public boolean markLoadOnResume() { check(); return false; }
		public int getCurrentScreen() { return 0; }
		public boolean isAllAppsVisible() { return false; }
		public void bindAppsLoaded(ArrayList<AppItem> list) { check(); apps = list; }
		public void bindAppsUpdated(ArrayList<AppItem> list) { check(); updated.addAll(list); }
		public void bindAppsRemoved(ArrayList<AppItem> list) { check(); removed.addAll(list); }
		public void startBinding() { check(); startBindings++; items.clear(); widgets.clear(); }
		public void bindAppWidget(LauncherAppWidgetInfo info) { check(); widgets.add(info); }
		/**
		 * The end index is exclusive, so bindItems(list, 0, 3) records elements 0, 1 and 2.
		 */
		public void bindItems(ArrayList<ItemInfo> list, int start, int end) { check(); items.addAll(list.subList(start, end)); }
		public void finishBindingItems(ArrayList<ItemInfo> list, boolean loaderRunning) { check(); added.addAll(list); }
		public void bindFolders(HashMap<Long, FolderInfo> map) { check(); folders = map; }
		public void finishWorkspaceBinding() { check(); finishedWorkspaces++; }
	}

	@Before
	public void setUp() {
		app = (LauncherApplication) RuntimeEnvironment.getApplication();
		callbacks = new Callbacks();
		// Fresh callbacks per test, so every counter and list starts empty.
		app.model.setCallbacks(callbacks);
	}

	private static Intent shortcutIntent(String name, Intent target) {
		Intent data = new Intent();
		data.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		data.putExtra(Intent.EXTRA_SHORTCUT_INTENT, target);
		data.putExtra(Intent.EXTRA_SHORTCUT_ICON, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		return data;
	}

	private static PendingAddInfo cell(int screen, int x, int y) {
		PendingAddInfo cell = new PendingAddInfo();
		cell.screen = screen;
		cell.cellX = x;
		cell.cellY = y;
		return cell;
	}

	/**
	 * Returns the first bound shortcut or folder with this title, or null; && binds tighter than
	 * ||, so each title check applies only to its own type.
	 */
	private ItemInfo bound(String title) {
		for (ItemInfo item : callbacks.items) {
			if (item instanceof ShortcutItem && title.equals(((ShortcutItem) item).title)
					|| item instanceof FolderInfo && title.equals(((FolderInfo) item).title)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Casts every element to AppItem, so the list must hold only AppItems; any other item type
	 * throws ClassCastException.
	 */
	private static boolean hasApp(ArrayList<? extends ItemInfo> apps, String packageName) {
		for (ItemInfo item : apps) {
			if (packageName.equals(((AppItem) item).componentName.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void favoritesWrittenThroughTheModelLoadBackOnTheMainThread() throws Exception {
		Intent mail = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:someone@example.com"));
		ShortcutItem written = app.model.addShortcut(app, shortcutIntent("Mail", mail), cell(0, 1, 2), false);
		assertTrue(written.id > 0);
		UserFolderInfo folder = new UserFolderInfo();
		folder.title = "Games";
		// The folder is written before its games because moveItemInDatabase needs folder.id as
		// their container.
		LauncherModel.addItemToDatabase(app, folder, -100L, 1, 0, 0, false);
		for (String title : new String[] { "Chess", "Go" }) {
			ShortcutItem game = app.model.addShortcut(app, shortcutIntent(title, new Intent(title)), cell(0, 0, 0), false);
			// Each game is written at cell 0,0 of screen 0 and then moved into the folder; Chess
			// goes first, which the contents.get(0) check relies on.
			LauncherModel.moveItemInDatabase(app, game, folder.id, 0, 0, 0);
		}
		LauncherAppWidgetInfo widget = new LauncherAppWidgetInfo(42);
		widget.spanX = 4;
		LauncherModel.addItemToDatabase(app, widget, -100L, 2, 0, 1, false);

		app.model.startLoader(app, true);
		// Apps and workspace bind separately, so the wait covers both.
		waitFor(() -> callbacks.finishedWorkspaces == 1 && callbacks.apps != null);

		ShortcutItem shortcut = (ShortcutItem) bound("Mail");
		assertEquals(0, shortcut.screen);
		assertEquals(1, shortcut.cellX);
		assertEquals(2, shortcut.cellY);
		assertEquals(mail.getData(), shortcut.intent.getData());
		assertNotNull(shortcut.getIcon(app.iconCache));
		UserFolderInfo loadedFolder = (UserFolderInfo) bound("Games");
		assertEquals(2, loadedFolder.contents.size());
		assertEquals("Chess", loadedFolder.contents.get(0).title);
		// Identity, not equality: the folder in the bound items must be the same object as the one
		// in the folders map.
		assertTrue(callbacks.folders.get(folder.id) == loadedFolder);
		assertEquals(1, callbacks.widgets.size());
		assertEquals(42, callbacks.widgets.get(0).appWidgetId);
		assertEquals(4, callbacks.widgets.get(0).spanX);
		assertEquals(1, callbacks.startBindings);
		assertFalse(callbacks.offMainThread);
	}

	@Test
	public void aNotifyingWriteReloadsTheWorkspace() throws Exception {
		// With notify true, the write itself starts a load; no startLoader call comes before the
		// wait.
		app.model.addShortcut(app, shortcutIntent("Maps", new Intent("maps")), cell(2, 3, 3), true);
		waitFor(() -> callbacks.finishedWorkspaces == 1);
		assertNotNull(bound("Maps"));

		LauncherModel.deleteItemFromDatabase(app, bound("Maps"));
		// The delete does not notify, so the reload is started by hand; startBinding clears items,
		// so Maps must be missing from the second bind.
		app.model.startLoader(app, false);
		waitFor(() -> callbacks.finishedWorkspaces == 2);
		assertEquals(null, bound("Maps"));
	}

	@Test
	public void installedAppsLoadAsAppItemsAndFollowInstallsAndRemovals() throws Exception {
		LauncherTest.installApp("com.example.mail", "Mail");
		app.model.startLoader(app, true);
		waitFor(() -> callbacks.apps != null);
		assertTrue(hasApp(callbacks.apps, "com.example.mail"));
		assertFalse(hasApp(callbacks.apps, "com.example.chat"));

		LauncherTest.installApp("com.example.chat", "Chat");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.example.chat", null)));
		// added.get(0) below assumes Chat is the first item added in this test.
		waitFor(() -> hasApp(callbacks.added, "com.example.chat"));
		assertEquals("Chat", ((AppItem) callbacks.added.get(0)).title.toString());

		// The removal half of an update leaves the app; the added half reports it updated.
		Intent replacing = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.example.chat", null));
		replacing.putExtra(Intent.EXTRA_REPLACING, true);
		app.sendBroadcast(replacing);
		Intent readded = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.example.chat", null));
		readded.putExtra(Intent.EXTRA_REPLACING, true);
		app.sendBroadcast(readded);
		waitFor(() -> hasApp(callbacks.updated, "com.example.chat"));
		assertTrue(callbacks.removed.isEmpty());

		// The package is taken out of the shadow package manager first, so the model finds it gone
		// when it handles the broadcast.
		shadowOf(app.getPackageManager()).removePackage("com.example.chat");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.fromParts("package", "com.example.chat", null)));
		waitFor(() -> hasApp(callbacks.removed, "com.example.chat"));
		assertFalse(hasApp(app.model.allAppsList.data, "com.example.chat"));
		assertFalse(callbacks.offMainThread);
	}
}
