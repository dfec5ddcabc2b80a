/*
 * Tests FloatViewService, the floating window over the home screen, and its screen-saver switch.
 * setUp gives the service the system state it reads: the launcher as top task, one launchable game
 * with a running process, and memory that is a quarter free. Each test starts the service, takes
 * the view it added to the window manager, drives it with touches and clicks, and destroys the
 * service at the end.
 */
package org.solnodor.LauncherFloatViewService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.privaria.yunlauncher.R;

@RunWith(RobolectricTestRunner.class)
public class FloatViewServiceTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private ActivityManager am;

	@Before
	public void setUp() throws Exception {
		am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// The launcher activity is on top, which is where the window is expected to show.
		top("com.privaria.yunlauncher", "com.privaria.yunlauncher.Launcher");
		ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter("android.intent.action.MAIN");
		launcher.addCategory("android.intent.category.LAUNCHER");
		// The game gets a MAIN/LAUNCHER filter and a running process, so it counts as a running
		// app for the panel.
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = "com.example.game";
		shadowOf(am).setProcesses(Collections.singletonList(process));
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
			// The first line of /proc/meminfo is MemTotal in kB. Multiplying by 1024 gives bytes,
			// and dividing by 4 leaves a quarter available, so the label is expected to read
			// "75%".
			memory.availMem = Long.parseLong(meminfo.readLine().split("\\s+")[1]) * 1024 / 4;
		}
		shadowOf(am).setMemoryInfo(memory);
	}

	private void top(String pkg, String cls) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, cls);
		// Replaces the task list with this single task, making the given activity the top one.
		shadowOf(am).setTasks(Collections.singletonList(task));
	}

	private static void touch(View v, int action) {
		// Down and up at (5,5) with the same time make a tap rather than a drag.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
	}

	@Test
	public void floatsOverTheHomeScreenOnlyShowingMemoryAndRunningApps() throws Exception {
		ServiceController<FloatViewService> controller = Robolectric.buildService(FloatViewService.class).create().startCommand(0, 1);
		FloatViewService service = controller.get();
		ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((android.view.WindowManager) service.getSystemService(Context.WINDOW_SERVICE));
		// The first view the service added: the floating window.
		View window = windows.getViews().get(0);
		assertEquals("75%", ((TextView) window.findViewById(R.id.memorypercenttextView)).getText().toString());

		touch(window, MotionEvent.ACTION_DOWN);
		// A tap switches the window to its big panel, which lists the one running app.
		touch(window, MotionEvent.ACTION_UP);
		assertEquals(View.VISIBLE, window.findViewById(R.id.frameLayout_big).getVisibility());
		GridView apps = (GridView) window.findViewById(R.id.gridView);
		assertEquals(1, apps.getAdapter().getCount());
		// Clicking that app's cell kills its background processes.
		apps.getAdapter().getView(0, null, apps).performClick();
		assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());

		top("com.example.game", "com.example.game.Main");
		// Real 1.5 s sleeps plus idling let the service notice the changed top task. The window is
		// removed while the game is on top and added back, small, when the launcher returns.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(service.viewAdded);
		top("com.privaria.yunlauncher", "com.privaria.yunlauncher.Launcher");
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(service.viewAdded);
		assertEquals(View.VISIBLE, window.findViewById(R.id.frameLayout_small).getVisibility());
		controller.destroy();
	}

	@Test
	public void theFloatWindowsScreenSaverSwitchStartsAndStopsTheService() {
		ServiceController<FloatViewService> controller = Robolectric.buildService(FloatViewService.class).create().startCommand(0, 1);
		FloatViewService service = controller.get();
		ShadowWindowManagerImpl windows = (ShadowWindowManagerImpl) shadowOf((android.view.WindowManager) service.getSystemService(Context.WINDOW_SERVICE));
		View window = windows.getViews().get(0);
		// The current setting decides the direction: the first click starts ZyScreenService if it
		// was off or stops it if it was on, and the second click undoes that.
		boolean enabled = service.screensaverEnabled;

		window.findViewById(R.id.screensaverImageView).performClick();
		Intent intent = enabled ? shadowOf(app).getNextStoppedService() : shadowOf(app).getNextStartedService();
		assertEquals(ZyScreenService.class.getName(), intent.getComponent().getClassName());
		window.findViewById(R.id.screensaverImageView).performClick();
		intent = enabled ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
		assertEquals(ZyScreenService.class.getName(), intent.getComponent().getClassName());
		controller.destroy();
	}
}
