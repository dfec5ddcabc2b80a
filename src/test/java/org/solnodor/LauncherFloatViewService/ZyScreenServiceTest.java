/*
 * Tests ZyScreenService and ZyScreenSaver. picture() writes a 480x800 PNG under DCIM and enters it
 * in the media store. On screen-off the service starts the saver activity, which lists the
 * pictures and slides through them as main-looper time passes. shows() identifies the displayed
 * picture from the shadow bitmap's description. A second test checks that the keyguard lock is
 * enabled again when the service is destroyed.
 */
package org.solnodor.LauncherFloatViewService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.privaria.yunlauncher.LauncherTest;
import com.privaria.yunlauncher.R;

import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class ZyScreenServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private void picture(String name) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ContentValues values = new ContentValues();
		// Only the DATA column, the file path, is filled in.
		values.put(MediaStore.Images.Media.DATA, file.getPath());
		app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}

	/** Whether the picture on screen was drawn from the list's picture at index. */
	private static boolean shows(ZyScreenSaver saver, int index) {
		String drawn = shadowOf(((BitmapDrawable) saver.bgImage1.getBackground()).getBitmap()).getDescription();
		// Robolectric's shadow bitmap description names the file it was decoded from, and the
		// trailing space keeps a path from matching a longer one that starts with it.
		return drawn.contains("file:" + saver.imagePaths.get(index) + " ");
	}

	private static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
	}

	@Test
	public void theScreenSaverStartsOnScreenOffSlidesThroughThePicturesAndATouchClosesIt() throws Exception {
		// Installed before any picture is inserted through the content resolver.
		MediaStoreProvider.install();
		picture("a.png");
		picture("b.png");
		ServiceController<ZyScreenService> service = Robolectric.buildService(ZyScreenService.class).create();

		// Once the main looper idles, screen-off has reached the service, which starts
		// ZyScreenSaver.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(ZyScreenSaver.class.getName(), started.getComponent().getClassName());

		ZyScreenSaver saver = Robolectric.buildActivity(ZyScreenSaver.class, started).setup().get();
		// The pictures: the two of the media store and the three default wallpapers.
		long end = System.currentTimeMillis() + 15000;
		// The list is filled without the main looper being idled, so real time is polled for up to
		// 15 s.
		while (saver.imagePaths.size() < 5 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(5, saver.imagePaths.size());
		// One picture after another in list order, none skipped, also after the screen comes back on.
		LauncherTest.waitFor(() -> shows(saver, 0));
		// Three seconds of looper time move the saver from picture 0 to picture 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(shows(saver, 1));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// The screen is off for 5 s and on for 3 s: eight seconds of looper time, yet only one
		// more picture, index 2, is expected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(shows(saver, 2));

		View root = saver.findViewById(R.id.screenSaver);
		// A tap on the root view must finish the saver within two seconds of looper time.
		touch(root, MotionEvent.ACTION_DOWN);
		touch(root, MotionEvent.ACTION_UP);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(saver.isFinishing());
		service.destroy();
	}

	@Test
	public void theLockScreenComesBackWhenTheServiceStops() {
		KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		ServiceController<ZyScreenService> service = Robolectric.buildService(ZyScreenService.class).create();
		KeyguardManager.KeyguardLock lock = keyguard.newKeyguardLock("");
		// While the service exists the lock is disabled, and destroying the service must enable it
		// again.
		assertFalse(shadowOf(lock).isEnabled());
		service.destroy();
		assertTrue(shadowOf(lock).isEnabled());
	}
}
