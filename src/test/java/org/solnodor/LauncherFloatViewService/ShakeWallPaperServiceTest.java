/*
 * Tests ShakeWallPaperService with three saved wallpapers whose widths identify them: 10 and 30
 * are switched on, 20 is off. Shakes arrive as accelerometer events through the shadow
 * SensorManager, with main-looper time advanced between samples. The system wallpaper's width
 * shows which picture was set. A second test checks that a shake returns once no switched-on
 * wallpaper is left.
 */
package org.solnodor.LauncherFloatViewService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.privaria.yunlauncher.soapwallpaper.WallpaperDetail;

import org.solnodor.launcherwallpaperapk.WallpaperModel;

@RunWith(RobolectricTestRunner.class)
public class ShakeWallPaperServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A wallpaper of the given width, saved as a file and entered in the shake list as on or off. */
	private WallpaperDetail wallpaper(int width, int shakeFlag) throws Exception {
		// The name holds the width, so each file is distinct and can be deleted by name.
		File file = new File(app.getFilesDir(), "w" + width + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// 8 pixels high; only the width is read back.
			Bitmap.createBitmap(width, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		WallpaperDetail detail = new WallpaperDetail();
		detail.source = 3;
		detail.filePath = file.getPath();
		// The same file serves as its own thumbnail.
		detail.thumbnailPath = file.getPath();
		detail.shakeFlag = shakeFlag;
		return detail;
	}

	/** An accelerometer sample, the given time after the last one. */
	private void sample(SensorManager sensors, Sensor accelerometer, long after, float strength) {
		// Advances main-looper time before the event so the service sees the gap between samples.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(after));
		// The same strength on all three axes: 0 is at rest and 30 a strong jolt.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { strength, strength, strength }).build());
	}

	private int wallpaperWidth() {
		return shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth();
	}

	/** Saves three wallpapers, 10, 20 and 30 wide; the one of 20 is switched off. */
	private void saveWallpapers() throws Exception {
		ArrayList list = new ArrayList();
		list.add(wallpaper(10, 1));
		list.add(wallpaper(20, -1));
		list.add(wallpaper(30, 1));
		WallpaperModel.saveWallpapers(list, app);
	}

	@Test
	public void aShakeSetsTheNextSwitchedOnWallpaper() throws Exception {
		saveWallpapers();
		// Shake switching is turned on in the default preferences before the service is created.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("shake_to_change_wallpaper", true).commit();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		Robolectric.buildService(ShakeWallPaperService.class).create();

		// Rest, then a jolt 100 ms later, makes the first shake.
		sample(sensors, accelerometer, 100, 0);
		sample(sensors, accelerometer, 100, 30);
		int first = wallpaperWidth();
		// A jolt a full second later, then rest, makes the second shake.
		sample(sensors, accelerometer, 1000, 30);
		sample(sensors, accelerometer, 100, 0);
		int second = wallpaperWidth();
		// The two switched-on wallpapers take turns; the switched-off one never comes.
		assertEquals(40, first + second);
		// 10 + 30 = 40 together with the two differing rules out wallpaper 20 appearing and the
		// same wallpaper coming twice.
		assertNotEquals(first, second);
	}

	@Test
	public void aShakeAfterWallpapersWereRemovedReturns() throws Exception {
		saveWallpapers();
		ShakeWallPaperService service = Robolectric.buildService(ShakeWallPaperService.class).create().get();
		// Set directly, so no preference is needed.
		service.shakeEnabled = true;
		// One shake while all three files still exist.
		new ShakeCallback(service).onShake();
		// Both switched-on wallpapers are deleted; the switched-off one stays.
		new File(app.getFilesDir(), "w10.png").delete();
		new File(app.getFilesDir(), "w30.png").delete();
		// The reload broadcast makes the service read the list again, and only the switched-off
		// wallpaper 20 is left.
		app.sendBroadcast(new Intent("com.privaria.yunlauncher.reloadwallpaper"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, service.wallpapers.size());

		// A daemon thread with a 5 s join means an onShake that never returned would fail the
		// assertion rather than block the test or keep the JVM running.
		Thread shake = new Thread(new ShakeCallback(service)::onShake);
		shake.setDaemon(true);
		shake.start();
		shake.join(5000);
		assertFalse(shake.isAlive());
	}
}
