package com.privaria.yunlauncher.soapwallpaper;

import static com.privaria.yunlauncher.LauncherTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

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
import android.widget.Button;
import android.widget.GridView;

import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;

import stubs.SoapCatalogue;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WallpaperScreensTest {
	private StubServer stub;

	@Before
	public void setUp() {
		stub = StubServer.start();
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
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				org.solnodor.launcherwallpaperapk.WallpaperProvider.CONTENT_URI, new String[] { "isSoap" },
				"filedir = ?", new String[] { file }, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	@Test
	public void onlineCategoriesOpenAWallpaperThatDownloadsToTheSdCard() throws Exception {
		AllWallpaperCate cates = Robolectric.buildActivity(AllWallpaperCate.class).setup().get();
		waitFor(() -> cates.wallpaperGrid.getAdapter() != null);
		assertEquals(2, cates.adapter.getCount());
		assertEquals("City", ((CategoryItem) cates.adapter.getItem(1)).title);
		waitFor(() -> ((CategoryItem) cates.adapter.getItem(0)).drawable != null);
		cates.onItemClick(cates.wallpaperGrid, null, 0, 0);
		Intent open = shadowOf(cates).getNextStartedActivity();
		assertEquals(WallpaperDownloader.class.getName(), open.getComponent().getClassName());

		WallpaperDownloader downloader = Robolectric.buildActivity(WallpaperDownloader.class, open).setup().get();
		waitFor(() -> downloader.imageCache.size() == 3 && downloader.bitmapCache.size() == 1);
		Button download = downloader.downloadButton;
		assertTrue(download.isEnabled());

		download.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> !download.isEnabled());
		assertEquals(downloader.getString(R.string.already_download), download.getText().toString());
		File saved = new File(Environment.getExternalStorageDirectory(), "yunlauncher/wallpaper/wallpaper_1_1.png");
		assertTrue(saved.exists());
		assertTrue(new File(saved.getParentFile(), "wallpaper_small/wallpaper_1_1.png").exists());
		assertEquals(1, shakeFlag(saved.getPath()));
	}

	@Test
	public void aLocalPictureBecomesAWallpaper() throws Exception {
		LocalBmpAdd add = Robolectric.buildActivity(LocalBmpAdd.class).setup().get();
		Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		File cropped = new File(Environment.getExternalStorageDirectory(), "temp_wallpaper/a1.png");
		Files.write(cropped.toPath(), SoapCatalogue.file("wallpaper/2_1.png"));

		shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent());
		waitFor(add::isFinishing);

		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		ArrayList local = new ArrayList();
		WallpaperModel.loadLocalWallpapers(local, add);
		assertEquals(1, local.size());
		WallpaperDetail item = (WallpaperDetail) local.get(0);
		assertTrue(new File(item.name).exists());
		assertEquals(1, shakeFlag(item.name));
	}

	@Test
	public void theManagerTogglesWhichWallpapersShakeThrough() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "yunlauncher/wallpaper");
		new File(dir, "wallpaper_small").mkdirs();
		ArrayList rows = new ArrayList();
		for (String name : new String[] { "a.png", "b.png" }) {
			WallpaperDetail row = new WallpaperDetail();
			row.width = 3;
			row.name = new File(dir, name).getPath();
			row.path = new File(dir, "wallpaper_small/" + name).getPath();
			row.order = 1;
			Files.write(new File(row.name).toPath(), SoapCatalogue.file("wallpaper/1_2.png"));
			Files.write(new File(row.path).toPath(), SoapCatalogue.file("wallpaper/1_2_thumb.png"));
			rows.add(row);
		}
		WallpaperModel.saveWallpapers(rows, RuntimeEnvironment.getApplication());

		SoapWallpaperManager manager = Robolectric.buildActivity(SoapWallpaperManager.class).setup().get();
		GridView grid = (GridView) manager.findViewById(R.id.gridView_image);
		assertEquals(2, grid.getAdapter().getCount());
		WallpaperDetail first = (WallpaperDetail) grid.getAdapter().getItem(0);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals(-1, first.order);
		assertEquals(1, shakeFlag(first.name));

		manager.findViewById(R.id.button2).performClick();
		assertTrue(manager.isFinishing());
		assertEquals(-1, shakeFlag(first.name));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "com.privaria.yunlauncher.reloadwallpaper".equals(i.getAction())));
	}

	@Test
	public void cancelKeepsTheRotationAsItWas() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "yunlauncher/wallpaper");
		new File(dir, "wallpaper_small").mkdirs();
		WallpaperDetail row = new WallpaperDetail();
		row.width = 3;
		row.name = new File(dir, "c.png").getPath();
		row.path = new File(dir, "wallpaper_small/c.png").getPath();
		row.order = 1;
		Files.write(new File(row.name).toPath(), SoapCatalogue.file("wallpaper/1_3.png"));
		Files.write(new File(row.path).toPath(), SoapCatalogue.file("wallpaper/1_3_thumb.png"));
		ArrayList rows = new ArrayList();
		rows.add(row);
		WallpaperModel.saveWallpapers(rows, RuntimeEnvironment.getApplication());

		SoapWallpaperManager manager = Robolectric.buildActivity(SoapWallpaperManager.class).setup().get();
		GridView grid = (GridView) manager.findViewById(R.id.gridView_image);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		manager.findViewById(R.id.button1).performClick();
		assertTrue(manager.isFinishing());
		assertEquals(1, shakeFlag(row.name));
	}
}
