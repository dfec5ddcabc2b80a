/*
 * Robolectric tests that drive the wallpaper browser through its screens and check what ends up on
 * shared storage, in the shake list and in the WallpaperManager. setUp starts a fresh StubServer,
 * registers the media store provider and writes four PNG pictures into two folders on shared
 * storage, entering each one in the media store. Each test then reaches the browser through
 * openBrowser, which goes from the splash to WelcomActivity. The helpers cell, caption,
 * openFolder, drag and sortBy work the browser's paged view groups and bars as a user would. The
 * tests then read the results back: the shake list through WallpaperModel.loadSoapWallpapers, the
 * service's own list by reflection, and the preferences. The static cursors list is shared with
 * the two recording providers and is cleared by the one test that uses it.
 */
package org.solnodor.launcherwallpaperapk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.yunlauncher.LauncherApplication;
import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.soapwallpaper.WallpaperDetail;

import org.solnodor.LauncherFloatViewService.ShakeWallPaperService;

import com.privaria.yunlauncher.LauncherTest;

import stubs.MediaStoreProvider;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperBrowserTest {
	/**
	 * The application Robolectric creates for each test, cast to the app's own class; the fixtures
	 * insert through its content resolver and the shake list is read against it.
	 */
	private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();
	/**
	 * A new server for every test, started first in setUp and stopped in tearDown; the thumbnail
	 * test adds a route of its own to it.
	 */
	private StubServer stub;

	@Before
	public void setUp() throws Exception {
		stub = StubServer.start();
		// Must come before the picture calls, because each of them inserts a row into MediaStore's
		// external images URI.
		MediaStoreProvider.install();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Fixtures the assertions rely on: Pictures holds beach (modified 1000) and alps (600
		// wide, modified 3000), and Camera holds cat (modified 2000) and a 100 x 100 picture that
		// the browser leaves out, so the captions read Camera (1) and Pictures (2).
		picture("Pictures", "beach.png", 480, 800, 1000);
		picture("Pictures", "alps.png", 600, 900, 3000);
		picture("Camera", "cat.png", 480, 800, 2000);
		picture("Camera", "small.png", 100, 100, 2000);
	}

	@After
	public void tearDown() {
		// Stops the server started in setUp, so the next test's StubServer.start begins again.
		stub.stop();
	}

	/** A picture of the given size in a folder of the shared storage, entered in the media store. */
	private File picture(String folder, String name, int width, int height, long modified) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality of 100 changes nothing; the picture's size is kept
			// only in the file, because no width or height column goes into the media store row.
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		values.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
		// Only the path and the modified time are entered; the folder the browser shows comes from
		// that path.
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file;
	}

	/** The splash, until it opens the browser; then the browser. */
	private WelcomActivity openBrowser() throws Exception {
		// setup() runs the splash through create, start and resume; the splash then starts the
		// browser on its own, checked in the loop below.
		StartActivity splash = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent[] next = new Intent[1];
		// A lambda can't assign a local variable, so the one-element array lets the waitFor
		// condition keep the intent it found.
		LauncherTest.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
		assertEquals(WelcomActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(splash.isFinishing());
		// The splash's own running flag must be cleared once it has handed over.
		assertFalse(splash.running);
		// Built from the intent the splash sent, so the browser gets the same extras it would get
		// on a device.
		WelcomActivity browser = Robolectric.buildActivity(WelcomActivity.class, next[0]).setup().get();
		// The first local cell gets its tag only once the folder list is bound, so callers receive
		// a browser with a filled first page.
		LauncherTest.waitFor(() -> cell(browser.localPages, 0).getTag() != null);
		return browser;
	}

	private static ViewGroup cell(WallpaperLoadPageViewGroup group, int index) {
		// Reads the page currently shown, so index counts from the start of that page and not from
		// the whole item list; a page child that isn't a ViewGroup would fail the cast.
		ViewGroup page = (ViewGroup) group.getChildAt(group.getCurrentPage());
		return (ViewGroup) page.getChildAt(index);
	}

	private static String caption(WallpaperLoadPageViewGroup group, int index) {
		// Each cell shows its caption in the view with id textView1, for example "Pictures (2)"
		// for a folder of two pictures.
		return ((TextView) cell(group, index).findViewById(R.id.textView1)).getText().toString();
	}

	/** Opens the local folder whose caption starts with name. */
	private static void openFolder(WelcomActivity browser, String name) throws Exception {
		// Indexes run over all items, but cell reads only the current page, so this works while
		// every folder fits on the shown page, as the three fixture folders do.
		for (int i = 0; i < browser.localPages.items.size(); i++) {
			// A prefix match: "Pictures" finds the caption "Pictures (2)" whatever the count.
			if (caption(browser.localPages, i).startsWith(name)) {
				cell(browser.localPages, i).performClick();
				// Returns only after the folder's first picture cell is bound.
				LauncherTest.waitFor(() -> cell(browser.swingPages, 0).getTag() != null);
				return;
			}
		}
		// No caption matched, so the test fails here rather than later on a blank page.
		throw new AssertionError("no folder " + name);
	}

	private static MotionEvent touch(int action, View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// The event falls at the centre of the view in screen coordinates, with no meta keys
		// pressed and its down time equal to its event time.
		return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
				location[0] + view.getWidth() / 2, location[1] + view.getHeight() / 2, 0);
	}

	/** A long press on the cell and a drag of it onto the bar, through the browser's drag layer. */
	private static void drag(WelcomActivity browser, View cell, View bar) {
		View layer = browser.findViewById(R.id.drag_layer);
		// DOWN at the cell, then the long press, idle and the MOVE and UP at the bar: the asserts
		// require the bar to be shown once the posted work has run and hidden again after the
		// drop.
		layer.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cell));
		cell.performLongClick();
		// Runs the work the long press posted to the main looper, which must happen before the bar
		// can be checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, bar.getVisibility());
		layer.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, bar));
		layer.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, bar));
		assertEquals(View.GONE, bar.getVisibility());
	}

	private ArrayList<String> shakeList() {
		// A fresh list for each call, so waitFor conditions that call this see every change
		// written since the last poll.
		ArrayList<WallpaperDetail> list = new ArrayList<WallpaperDetail>();
		WallpaperModel.loadSoapWallpapers(list, app);
		ArrayList<String> names = new ArrayList<String>();
		for (WallpaperDetail detail : list) {
			// Only the paths are compared by the tests, so the rest of each detail is dropped.
			names.add(detail.filePath);
		}
		return names;
	}

	@Test
	public void theSplashGivesWayToTheLocalFolders() throws Exception {
		WelcomActivity browser = openBrowser();

		assertEquals(3, browser.mode);
		assertEquals(View.VISIBLE, browser.localPages.getVisibility());
		// The default wallpapers first, then the folders by name; the small picture is left out.
		assertEquals(3, browser.localPages.items.size());
		// Captions fill in after the tags, so the last one is awaited before any caption is
		// compared.
		LauncherTest.waitFor(() -> caption(browser.localPages, 2).length() > 0);
		assertEquals("Default wallpapers (3)", caption(browser.localPages, 0));
		assertEquals("Camera (1)", caption(browser.localPages, 1));
		// Camera comes before Pictures by name; its one counted picture is cat.
		assertEquals("Pictures (2)", caption(browser.localPages, 2));
		// All three folders fit on one page, which gives 1/1.
		assertEquals("1/1", browser.numberText.getText().toString());
	}

	@Test
	public void aFolderOpensAndAPictureBecomesTheWallpaper() throws Exception {
		WelcomActivity browser = openBrowser();
		openFolder(browser, "Pictures");
		assertEquals(1, browser.mode);
		assertEquals(View.VISIBLE, browser.swingPages.getVisibility());
		assertEquals(2, browser.swingPages.items.size());

		// Under the default order alps is first in Pictures; the sort test shows that the date
		// order puts beach first.
		WallpaperItem alps = (WallpaperItem) cell(browser.swingPages, 0).getTag();
		assertEquals("alps", alps.name);
		cell(browser.swingPages, 0).performClick();
		assertEquals(View.VISIBLE, browser.bigImageLayout.getVisibility());
		assertEquals(0, browser.gallery.getSelectedItemPosition());
		browser.setWallpaperButton.performClick();

		Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
		assertNotNull(wallpaper);
		// 600 is the width of alps, while beach is 480, so the picture set as the wallpaper is the
		// one that was tapped.
		assertEquals(600, wallpaper.getWidth());
		assertEquals(View.GONE, browser.bigImageLayout.getVisibility());
	}

	@Test
	public void theCellsAFolderLeavesBlankHoldNothingToDrag() throws Exception {
		WelcomActivity browser = openBrowser();
		// Opened first so that cells 1 and 2 of the folder page hold pictures before Camera, with
		// its one picture, has to blank them.
		openFolder(browser, "Default wallpapers");
		LauncherTest.waitFor(() -> cell(browser.swingPages, 2).getTag() != null);
		browser.onBackPressed();
		LauncherTest.waitFor(() -> cell(browser.localPages, 1).getTag() != null);
		openFolder(browser, "Camera");
		for (int i = 1; i < 3; i++) {
			cell(browser.swingPages, i).performLongClick();
			// A long press on a blank cell must not start a drag, so the swing panel stays hidden.
			assertEquals(View.GONE, browser.swingPanel.getVisibility());
		}
	}

	/** The shake service's own list, read from its field. */
	private static ArrayList serviceList(java.lang.reflect.Field paths, ShakeWallPaperService service) {
		try {
			return (ArrayList) paths.get(service);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void picturesDraggedToTheSwingBarJoinTheShakeListAndLeaveItByTheRemoveBar() throws Exception {
		// The service is created before the browser so that its wallpapers list can be watched
		// while pictures are added and removed.
		ShakeWallPaperService service = Robolectric.buildService(ShakeWallPaperService.class).create().get();
		java.lang.reflect.Field paths = ShakeWallPaperService.class.getDeclaredField("wallpapers");
		paths.setAccessible(true);
		WelcomActivity browser = openBrowser();
		openFolder(browser, "Pictures");
		// The path of alps, kept to check its entry in the shake list and its later removal.
		String alps = ((WallpaperItem) cell(browser.swingPages, 0).getTag()).file.getPath();

		drag(browser, cell(browser.swingPages, 0), browser.swingPanel);
		LauncherTest.waitFor(() -> shakeList().contains(alps));
		LauncherTest.waitFor(() -> serviceList(paths, service).size() == 1);
		// The image view with id imageView2 on the cell turns visible once the picture is in the
		// list; after the removal below it is gone again.
		assertEquals(View.VISIBLE, cell(browser.swingPages, 0).findViewById(R.id.imageView2).getVisibility());

		// A whole folder, dropped in multi-select mode with the folder ticked.
		browser.onBackPressed();
		LauncherTest.waitFor(() -> cell(browser.localPages, 1).getTag() != null);
		// Turns on multi-select mode; a tap on a folder then ticks it instead of opening it.
		browser.findViewById(R.id.button_select).performClick();
		assertTrue(browser.allSelected);
		// Index 1 is Camera in name order, so its single counted picture, cat, is what the drop
		// adds: alps plus cat makes two.
		cell(browser.localPages, 1).performClick();
		assertEquals(1, browser.selectedCount);
		drag(browser, cell(browser.localPages, 1), browser.swingPanel);
		LauncherTest.waitFor(() -> shakeList().size() == 2);
		assertFalse(browser.allSelected);

		openFolder(browser, "Pictures");
		// Dropping onto the remove bar takes alps out again, leaving the service with one entry,
		// cat.
		drag(browser, cell(browser.swingPages, 0), browser.removeLayout);
		LauncherTest.waitFor(() -> !shakeList().contains(alps));
		LauncherTest.waitFor(() -> serviceList(paths, service).size() == 1);
		assertEquals(View.GONE, cell(browser.swingPages, 0).findViewById(R.id.imageView2).getVisibility());
	}

	private static void sortBy(WelcomActivity browser, int which) {
		browser.findViewById(R.id.button_sort).performClick();
		// The sort button opens a list dialog; which picks its row, with 1 used for date and 2 for
		// size below.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(dialog).clickOnItem(which);
		// Choosing a row must close the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void sortingByNameDateAndSizeReordersTheFoldersAndIsKept() throws Exception {
		WelcomActivity browser = openBrowser();

		// Date: Camera's newest picture (2000) is older than Pictures' (3000).
		sortBy(browser, 1);
		LauncherTest.waitFor(() -> caption(browser.localPages, 2).length() > 0);
		assertEquals("Camera (1)", caption(browser.localPages, 1));
		// Size: Pictures holds two pictures, Camera one.
		sortBy(browser, 2);
		LauncherTest.waitFor(() -> caption(browser.localPages, 2).length() > 0);
		assertEquals("Camera (1)", caption(browser.localPages, 1));
		assertEquals("Pictures (2)", caption(browser.localPages, 2));
		// The size choice is saved under SORT_SETTING as its row index, 2.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("SORT_SETTING", 0));
		// Inside a folder too: by date the older picture comes first.
		openFolder(browser, "Pictures");
		sortBy(browser, 1);
		LauncherTest.waitFor(() -> cell(browser.swingPages, 1).getTag() != null);
		// By date beach (1000) comes before alps (3000).
		assertEquals("beach", ((WallpaperItem) cell(browser.swingPages, 0).getTag()).name);

		// Kept: the next browser reads the choice back.
		WelcomActivity next = Robolectric.buildActivity(WelcomActivity.class).setup().get();
		// Built without an intent, so the value can only come from the saved setting; it is 1
		// because the last choice, made inside the folder, was date.
		assertEquals(1, next.dataManager.sortOrder);
	}

	@Test
	public void theStubServersAlbumsListAndAPictureDownloads() throws Exception {
		WelcomActivity browser = openBrowser();
		browser.findViewById(R.id.button_online).performClick();
		assertEquals(2, browser.mode);
		assertEquals(View.VISIBLE, browser.onlineLayout.getVisibility());
		// Three album cells come from the StubServer's first category.
		assertEquals(3, browser.downloadPages.items.size());
		LauncherTest.waitFor(() -> cell(browser.downloadPages, 2).getTag() != null);

		// A tap opens the album's preview: its picture comes from the server and the spinner stops.
		cell(browser.downloadPages, 0).performClick();
		assertEquals(View.VISIBLE, browser.bigImageLayout.getVisibility());
		LauncherTest.waitFor(() -> browser.gallery.getSelectedView() != null && browser.gallery.getSelectedView()
				.findViewById(R.id.progressBar_bigImage).getVisibility() == View.GONE);
		ImageView preview = (ImageView) browser.gallery.getSelectedView().findViewById(R.id.bigImage);
		// The preview must show the picture fetched from the server, 240 wide, and not a
		// placeholder.
		assertEquals(240, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
		browser.onBackPressed();

		// The second category.
		ViewGroup categories = (ViewGroup) browser.findViewById(R.id.category_bar);
		assertEquals(2, categories.getChildCount());
		assertEquals("City", ((TextView) categories.getChildAt(1)).getText().toString());
		categories.getChildAt(1).performClick();
		// Both conditions are needed: the item count alone could be true while cell 1 still
		// carries a tag from the first category.
		LauncherTest.waitFor(() -> browser.downloadPages.items.size() == 2
				&& browser.downloadPages.items.contains(cell(browser.downloadPages, 1).getTag()));

		WallpaperItem album = (WallpaperItem) cell(browser.downloadPages, 1).getTag();
		assertTrue(album.soapWallpaper.getImageUrl().contains("/wallpaper/2_"));
		// The part of the image URL after its last slash, used as the file name in the download
		// folder on shared storage.
		String name = album.soapWallpaper.getImageUrl().substring(album.soapWallpaper.getImageUrl().lastIndexOf('/') + 1);
		File downloaded = new File(Environment.getExternalStorageDirectory(), "yunlauncher/download_wallpaper/" + name);
		drag(browser, cell(browser.downloadPages, 1), browser.downloadLayout);
		// A drop on the download bar must both write the file and add its path to the shake list.
		LauncherTest.waitFor(() -> downloaded.length() > 0 && shakeList().contains(downloaded.getPath()));
		// The page is shown again with the picture marked downloaded.
		LauncherTest.waitFor(() -> cell(browser.downloadPages, 1).getTag() != null
				&& cell(browser.downloadPages, 1).findViewById(R.id.frameLayoutyixiazai).getVisibility() == View.VISIBLE);
		assertTrue(browser.pendingRefresh);
	}

	@Test
	public void anOlderWallpaperDatabaseIsRebuilt() throws Exception {
		// A version-1 database under the app's file name whose data table has only _id and
		// filedir, made before the app opens it; the shake list must come back empty rather than
		// fail.
		SQLiteDatabase old = app.openOrCreateDatabase("wallpaper_data.db", Context.MODE_PRIVATE, null);
		old.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, filedir TEXT)");
		old.setVersion(1);
		old.close();
		// Platforms from N on refuse world-writable preferences to the apps that target them.
		app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		assertTrue(shakeList().isEmpty());
	}

	@Test
	public void aLargeOnlinePictureComesDownAtThumbnailSize() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// Eight times the 172 x 152 thumbnail.
		Bitmap.createBitmap(1376, 1216, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// The route is keyed by host and path without the scheme; the loader must scale 1376 x
		// 1216 down by 8 to 172 x 152.
		stub.handle("ss.example/files/large.png", request -> StubServer.Response.bytes("image/png", png.toByteArray()));
		assertEquals(172, WallpaperImageLoader.downloadThumbnail("http://ss.example/files/large.png").getWidth());
	}

	/** The cursors the wallpaper list and the media store handed out. */
	private static final ArrayList<Cursor> cursors = new ArrayList<Cursor>();

	public static class KeptWallpaperCursors extends WallpaperProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every cursor the query hands out is kept so that the test can check afterwards
			// whether it was closed.
			Cursor cursor = super.query(uri, projection, selection, args, order);
			cursors.add(cursor);
			return cursor;
		}
	}

	public static class KeptMediaCursors extends MediaStoreProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			Cursor cursor = super.query(uri, projection, selection, args, order);
			cursors.add(cursor);
			return cursor;
		}
	}

	@Test
	public void theShakeListAndAThumbnailCloseTheirCursors() throws Exception {
		// Cleared first, because cursors from any earlier test would stay in the static list.
		cursors.clear();
		// Replaces both providers under their usual authorities with the recording subclasses, so
		// every later query goes through them.
		Robolectric.setupContentProvider(KeptWallpaperCursors.class, WallpaperProvider.CONTENT_URI.getAuthority());
		Robolectric.setupContentProvider(KeptMediaCursors.class, MediaStoreProvider.AUTHORITY);
		shakeList();
		// An image id no earlier thumbnail was cached under.
		WallpaperItem beach = new WallpaperItem(new File(Environment.getExternalStorageDirectory(), "Pictures/beach.png"));
		beach.imageId = 99;
		// With an id that has no cached thumbnail, loadThumbnail has to query the media store.
		assertNotNull(WallpaperListModel.loadThumbnail(beach, app.getContentResolver(), false));
		// Exactly one query each: one from the shake list and one from the thumbnail, both of
		// which must be closed by the time the calls return.
		assertEquals(2, cursors.size());
		assertTrue(cursors.get(0).isClosed() && cursors.get(1).isClosed());
	}
}
