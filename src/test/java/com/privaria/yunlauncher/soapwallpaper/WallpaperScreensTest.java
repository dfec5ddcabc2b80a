/*
 * Drives the wallpaper screens under Robolectric and checks what they leave on the SD card and in
 * the shake provider. Each test starts with StubServer running and external storage mounted. It
 * then builds the activity or loader it needs and uses waitFor wherever the work finishes outside
 * the test's own steps. The shakeFlag helper reads back the isSoap column for a file path. A test
 * can then tell whether a saved or toggled wallpaper is in the shake rotation (1), out of it (-1)
 * or has no row at all (0).
 */
package com.privaria.yunlauncher.soapwallpaper;

import static com.privaria.yunlauncher.LauncherTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;

import stubs.SoapCatalogue;
import stubs.SoapService;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperScreensTest {
	/**
	 * A new server is started before each test and stopped after it, and tests that change its
	 * answers, such as the empty category list, do it through this field.
	 */
	private StubServer stub;

	@Before
	public void setUp() {
		stub = StubServer.start();
		// External storage reports mounted, which the download and local-wallpaper tests rely on
		// when they write under getExternalStorageDirectory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// as Launcher does at start
		LauncherThemeManager.getThemeName(RuntimeEnvironment.getApplication(), "Default theme0");
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	/** The shake rotation's view of the wallpapers: launcherwallpaperapk's provider, isSoap by filedir. */
	private static int shakeFlag(String file) {
		// Selects isSoap for the row whose filedir equals the given path.
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				org.solnodor.launcherwallpaperapk.WallpaperProvider.CONTENT_URI, new String[] { "isSoap" },
				"filedir = ?", new String[] { file }, null);
		try {
			// Returns the first matching row's value, or 0 when the path has no row; the finally
			// closes the cursor on both paths.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	@Test
	public void onlineCategoriesOpenAWallpaperThatDownloadsToTheSdCard() throws Exception {
		AllWallpaperCate cates = Robolectric.buildActivity(AllWallpaperCate.class).setup().get();
		// The adapter is only set once the category list has loaded, so the test polls rather than
		// asserting straight away.
		waitFor(() -> cates.wallpaperGrid.getAdapter() != null);
		// Expects exactly two categories from StubServer's catalogue, with City second.
		assertEquals(2, cates.adapter.getCount());
		assertEquals("City", ((CategoryItem) cates.adapter.getItem(1)).title);
		// Clicks only after the first category's cover drawable has arrived, and expects the click
		// to start WallpaperDownloader.
		waitFor(() -> ((CategoryItem) cates.adapter.getItem(0)).drawable != null);
		cates.onItemClick(cates.wallpaperGrid, null, 0, 0);
		Intent open = shadowOf(cates).getNextStartedActivity();
		assertEquals(WallpaperDownloader.class.getName(), open.getComponent().getClassName());

		// The started intent is passed on unchanged, so the downloader gets whatever extras the
		// category screen put into it.
		WallpaperDownloader downloader = Robolectric.buildActivity(WallpaperDownloader.class, open).setup().get();
		// The wait ends when imageCache holds three entries and bitmapCache holds one; only then
		// is the button checked.
		waitFor(() -> downloader.imageCache.size() == 3 && downloader.bitmapCache.size() == 1);
		Button download = downloader.downloadButton;
		assertTrue(download.isEnabled());

		// The click opens a confirmation dialog, and pressing its positive button starts the
		// download.
		download.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The button turning disabled marks the end of the download, and its label must then read
		// the already_download string.
		waitFor(() -> !download.isEnabled());
		assertEquals(downloader.getString(R.string.already_download), download.getText().toString());
		// The full picture and its wallpaper_small copy both land under yunlauncher/wallpaper, and
		// the full one is entered in the shake list as on.
		File saved = new File(Environment.getExternalStorageDirectory(), "yunlauncher/wallpaper/wallpaper_1_1.png");
		assertTrue(saved.exists());
		assertTrue(new File(saved.getParentFile(), "wallpaper_small/wallpaper_1_1.png").exists());
		assertEquals(1, shakeFlag(saved.getPath()));
		// With the network gone at the start, a tap on an uncached wallpaper loads nothing and the spinner stops.
		downloader.loadFailed = true;
		// Emptying bitmapCache makes the selected wallpaper uncached, so the click below has to
		// load it, and with loadFailed set there is nothing to show.
		downloader.bitmapCache.clear();
		new WallpaperScrollListener(downloader).onViewClicked(downloader.scrollView.getSelectedView());
		assertEquals(View.INVISIBLE, downloader.findViewById(R.id.progressBarImageLoading).getVisibility());
	}

	@Test
	public void aCategoryWithNoWallpapersHasNoCoverToLoad() {
		// GetWallpaperCateList now answers success with an empty data array.
		stub.soap().register("GetWallpaperCateList", p -> "{\"errorcode\":\"" + SoapService.SUCCESS + "\",\"data\":[]}");
		// The loader runs on the test thread with null for everything but the item, and the test
		// passes as long as run returns without throwing when there is no wallpaper to take a
		// cover from.
		new ThumbnailLoader(null, new CategoryItem(null), null).run();
	}

	@Test
	public void aThumbnailWhoseDownloadBreaksOffIsNotCached() throws Exception {
		// Port 0 takes any free port, and a backlog of 1 covers the single connection the load
		// task makes.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		new Thread(() -> {
			// Reads the request once, then answers with chunked encoding that announces a 0x400
			// (1024) byte chunk but sends only the seven bytes of "partial" before the socket
			// closes.
			try (Socket s = server.accept()) {
				s.getInputStream().read(new byte[4096]);
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n400\r\npartial".getBytes());
			} catch (IOException e) {
			}
		}).start();
		// The path the thumbnail would be cached at; it must not exist after the download breaks
		// off.
		File cache = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cut.png");
		FlowTag tag = new FlowTag();
		tag.setThumbnailUrl("http://127.0.0.1:" + server.getLocalPort() + "/cut.png");
		tag.setCachePath(cache.getPath());
		FlowView view = new FlowView(Robolectric.buildActivity(Activity.class).setup().get());
		view.setLoader(tag);
		view.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
		view.setHandler(new Handler(Looper.getMainLooper()));
		// Run directly on the test thread, so the download and any cache write are over before the
		// server is closed and the file checked.
		new FlowImageLoadTask(null, view).run();
		server.close();
		assertFalse(cache.exists());
	}

	/** A theme-screen thumbnail of the picture, 200x150. */
	private static FlowViewVertical thumbnail(Activity screen, File picture) {
		ThemeImageSource item = new ThemeImageSource();
		// A "local" source with a local path, so the picture comes from the file given.
		item.setSource("local");
		item.setId(1);
		// Only the height is set; the width of 200 the test expects follows from the picture's 4:3
		// shape, since 1600x1200 scaled to 150 high is 200 wide.
		item.setHeight(150);
		item.setLocalPath(picture.getPath());
		FlowViewVertical view = new FlowViewVertical(screen);
		view.setLoader(item);
		view.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
		view.setHandler(new Handler(Looper.getMainLooper()));
		return view;
	}

	@Test
	public void aLargePictureDecodesAtThumbnailSizeAndStaysDrawable() throws Exception {
		File big = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
		// A blank 1600x1200 PNG, eight times the thumbnail size in each direction.
		ImageIO.write(new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB), "png", big);
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		FlowViewVertical local = thumbnail(screen, big);
		// loadImage decodes on the test thread, so the width can be checked right away.
		local.loadImage();
		assertEquals(200, local.bitmap.getWidth());

		// A second view for the same file is loaded through ImageLoadRunnable on its own thread,
		// and join waits for the decode.
		ImageLoadRunnable load = new ImageLoadRunnable(null, thumbnail(screen, big));
		Thread worker = new Thread(load);
		worker.start();
		worker.join();
		assertEquals(200, load.decodedBitmap.getWidth());
		// Runs whatever the runnable posted to the main looper; afterwards the view's bitmap must
		// still be usable, not recycled.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(load.view.bitmap.isRecycled());
	}

	@Test
	public void aLocalPictureBecomesAWallpaper() throws Exception {
		LocalBmpAdd add = Robolectric.buildActivity(LocalBmpAdd.class).setup().get();
		// Creating LocalBmpAdd at once starts a GET_CONTENT picker for a result.
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// Written before the picker result is delivered, so the file exists when the activity
		// handles RESULT_OK.
		File cropped = new File(Environment.getExternalStorageDirectory(), "temp_wallpaper/a1.png");
		Files.write(cropped.toPath(), SoapCatalogue.file("wallpaper/2_1.png"));

		// The result intent is empty, so the test relies on the file written above.
		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent());
		// The activity finishes on its own once the picture is handled, and it reports RESULT_OK.
		waitFor(add::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		ArrayList local = new ArrayList();
		// Reading back the local wallpapers finds exactly the one picture, with its file present
		// and marked on in the shake list.
		WallpaperModel.loadLocalWallpapers(local, add);
		assertEquals(1, local.size());
		WallpaperDetail item = (WallpaperDetail) local.get(0);
		assertTrue(new File(item.filePath).exists());
		assertEquals(1, shakeFlag(item.filePath));
	}

	@Test
	public void picturesFoundOnMountAreListedAndTheCheckedOneDeletes() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "yunlauncher/wallpaper");
		dir.mkdirs();
		Files.write(new File(dir, "d.png").toPath(), SoapCatalogue.file("wallpaper/1_2.png"));
		Files.write(new File(dir, "e.png").toPath(), SoapCatalogue.file("wallpaper/1_3.png"));
		// The mount broadcast to WallpaperModel lists the two pictures already in
		// yunlauncher/wallpaper, and because LocalBmpAdd.wallpapers is static the count is read
		// from the class.
		new WallpaperModel().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_MEDIA_MOUNTED));
		LocalBmpAdd add = Robolectric.buildActivity(LocalBmpAdd.class).setup().get();
		assertEquals(2, LocalBmpAdd.wallpapers.size());

		WallpaperDetail first = (WallpaperDetail) LocalBmpAdd.wallpapers.get(0);
		// Replaces the screen with a grid carrying the gridView1 and checkBox1 ids, where only the
		// first cell's box is checked.
		GridView grid = new GridView(add);
		grid.setId(R.id.gridView1);
		grid.setAdapter(new ArrayAdapter<String>(add, 0, new String[] { "first", "second" }) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				FrameLayout cell = new FrameLayout(add);
				CheckBox check = new CheckBox(add);
				check.setId(R.id.checkBox1);
				check.setChecked(position == 0);
				cell.addView(check);
				return cell;
			}
		});
		add.setContentView(grid);
		// Measuring and laying out at 480x800 makes the grid create its cell views, so the check
		// boxes exist when deleteSelected runs.
		grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		grid.layout(0, 0, 480, 800);
		// Only the checked first picture goes: the list drops to one and its file is deleted.
		LocalBmpAdd.deleteSelected(add);
		assertEquals(1, LocalBmpAdd.wallpapers.size());
		assertFalse(new File(first.filePath).exists());
	}

	@Test
	public void theManagerTogglesWhichWallpapersShakeThrough() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "yunlauncher/wallpaper");
		// mkdirs creates yunlauncher/wallpaper and its wallpaper_small folder in one call, before
		// any file is written into them.
		new File(dir, "wallpaper_small").mkdirs();
		ArrayList rows = new ArrayList();
		for (String name : new String[] { "a.png", "b.png" }) {
			WallpaperDetail row = new WallpaperDetail();
			row.source = 3;
			row.filePath = new File(dir, name).getPath();
			row.thumbnailPath = new File(dir, "wallpaper_small/" + name).getPath();
			// Both rows start switched on in the provider.
			row.shakeFlag = 1;
			Files.write(new File(row.filePath).toPath(), SoapCatalogue.file("wallpaper/1_2.png"));
			Files.write(new File(row.thumbnailPath).toPath(), SoapCatalogue.file("wallpaper/1_2_thumb.png"));
			rows.add(row);
		}
		// These rows are what SoapWallpaperManager's grid shows once the activity is built.
		WallpaperModel.saveWallpapers(rows, RuntimeEnvironment.getApplication());

		SoapWallpaperManager manager = Robolectric.buildActivity(SoapWallpaperManager.class).setup().get();
		GridView grid = (GridView) manager.findViewById(R.id.gridView_image);
		assertEquals(2, grid.getAdapter().getCount());
		WallpaperDetail first = (WallpaperDetail) grid.getAdapter().getItem(0);
		// A click flips only the in-memory flag from 1 to -1; the provider keeps 1 until the
		// choice is confirmed.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals(-1, first.shakeFlag);
		assertEquals(1, shakeFlag(first.filePath));

		// button2 confirms: the activity finishes, the provider holds -1, and a reloadwallpaper
		// broadcast goes out so listeners read the list again.
		manager.findViewById(R.id.button2).performClick();
		assertTrue(manager.isFinishing());
		assertEquals(-1, shakeFlag(first.filePath));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.privaria.yunlauncher.reloadwallpaper".equals(i.getAction())));
	}

	@Test
	public void cancelKeepsTheRotationAsItWas() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "yunlauncher/wallpaper");
		new File(dir, "wallpaper_small").mkdirs();
		WallpaperDetail row = new WallpaperDetail();
		row.source = 3;
		row.filePath = new File(dir, "c.png").getPath();
		row.thumbnailPath = new File(dir, "wallpaper_small/c.png").getPath();
		row.shakeFlag = 1;
		Files.write(new File(row.filePath).toPath(), SoapCatalogue.file("wallpaper/1_3.png"));
		Files.write(new File(row.thumbnailPath).toPath(), SoapCatalogue.file("wallpaper/1_3_thumb.png"));
		ArrayList rows = new ArrayList();
		rows.add(row);
		WallpaperModel.saveWallpapers(rows, RuntimeEnvironment.getApplication());

		SoapWallpaperManager manager = Robolectric.buildActivity(SoapWallpaperManager.class).setup().get();
		GridView grid = (GridView) manager.findViewById(R.id.gridView_image);
		// The row is toggled just as in the confirm test, but button1 finishes without writing, so
		// the provider keeps 1.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		manager.findViewById(R.id.button1).performClick();
		assertTrue(manager.isFinishing());
		assertEquals(1, shakeFlag(row.filePath));
	}
}
