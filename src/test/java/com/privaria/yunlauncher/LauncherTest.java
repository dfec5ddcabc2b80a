/*
 * Tests of the launcher started as the HOME activity, with the app's LauncherApplication and a
 * fresh StubServer per test that records the launcher's network requests. startHome builds the
 * activity and waits until binding has finished. installApp registers fake packages with the
 * shadow package manager. tool and at look up views on a workspace screen by intent action or by
 * cell. waitFor drives the main looper while background work runs, and LauncherModelTest uses it
 * as well. Package, time and theme broadcasts are sent through the application and delivered by
 * idling the main looper.
 */
package com.privaria.yunlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;
import com.privaria.yunlauncher.onkeymove.StartViewActivity;
import com.privaria.yunlauncher.soapwallpaper.WallpaperDetail;

import org.solnodor.launcherwallpaperapk.WallpaperListModel;
import org.solnodor.launcherwallpaperapk.WallpaperModel;

import stubs.StubServer;
import stubs.ToolApkService;

/**
 * The launcher as the system starts it for HOME, with the app's LauncherApplication and the stub
 * server: its default screens, tools, reports and first run.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	/**
	 * Intent action of the tool placeholder on screen 4 whose app is missing until the download
	 * test installs it.
	 */
	static final String WIFI_TOOL = "com.privaria.yunlauncher.ACTION_17VEEWIFI";
	private LauncherApplication app;
	private StubServer stub;
	private ActivityController<Launcher> controller;
	private Launcher launcher;

	@Before
	public void setUp() {
		app = (LauncherApplication) RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// A stub server per test, stopped in tearDown, so recorded requests never carry over
		// between tests.
		stub = StubServer.start();
	}

	@After
	public void tearDown() {
		stub.stop();
	}

	/** Runs the main looper until condition holds, at most 15 seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The deadline is fixed once; the assert fails with "timed out" on the first pass after it
		// if the condition still does not hold.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each pass runs the tasks queued on the main looper, where binds are posted, then
			// sleeps 20 ms so background threads can progress.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// One more idle after the condition holds, so tasks posted together with that state change
		// run before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the launcher for HOME and waits until its screens are bound. */
	static ActivityController<Launcher> startHome() throws InterruptedException {
		Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// Resolving the HOME intent first checks that the manifest routes it to Launcher.
		ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(home, 0);
		assertEquals(Launcher.class.getName(), resolved.activityInfo.name);
		// setup() takes the activity through create, start, resume and visible in one call.
		ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class, home).setup();
		Launcher launcher = controller.get();
		// Binding is over once updates are no longer suppressed and the loading dialog has been
		// cleared.
		waitFor(() -> !launcher.suppressUpdates && launcher.progressDialog == null);
		return controller;
	}

	private Launcher start() throws InterruptedException {
		controller = startHome();
		launcher = controller.get();
		return launcher;
	}

	/** Installs packageName with one launcher activity, packageName + ".Main". */
	static ComponentName installApp(String packageName, String label) {
		// Install time 0.
		return installApp(packageName, label, 0);
	}

	/** Installs packageName as first installed at installTime, with one launcher activity, packageName + ".Main". */
	static ComponentName installApp(String packageName, String label, long installTime) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.firstInstallTime = installTime;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.publicSourceDir = "/data/app/" + packageName + ".apk";
		info.applicationInfo.nonLocalizedLabel = label;
		ActivityInfo activity = new ActivityInfo();
		activity.packageName = packageName;
		activity.name = packageName + ".Main";
		activity.nonLocalizedLabel = label;
		activity.applicationInfo = info.applicationInfo;
		ComponentName component = new ComponentName(packageName, activity.name);
		// The package, its activity and a MAIN/LAUNCHER filter are all registered, since a query
		// for launcher activities only finds the activity through that filter.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(activity);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
		return component;
	}

	/** The view on screen whose item is the tool of this action, or null. */
	static View tool(Launcher launcher, int screen, String action) {
		// screen is the workspace child index; the cast assumes each screen is a ViewGroup.
		ViewGroup layout = (ViewGroup) launcher.workspace.getChildAt(screen);
		for (int i = 0; i < layout.getChildCount(); i++) {
			Object tag = layout.getChildAt(i).getTag();
			// Only shortcuts carrying an intent can match; the first match wins.
			if (tag instanceof ShortcutItem && ((ShortcutItem) tag).intent != null
					&& action.equals(((ShortcutItem) tag).intent.getAction())) {
				return layout.getChildAt(i);
			}
		}
		return null;
	}

	/** The view on screen at the cell, or null. */
	static View at(Launcher launcher, int screen, int cellX, int cellY) {
		ViewGroup layout = (ViewGroup) launcher.workspace.getChildAt(screen);
		for (int i = 0; i < layout.getChildCount(); i++) {
			CellLayout.LayoutParams lp = (CellLayout.LayoutParams) layout.getChildAt(i).getLayoutParams();
			// Fullscreen children are skipped even when their cell coordinates match.
			if (lp.cellX == cellX && lp.cellY == cellY && !lp.fullscreen) {
				return layout.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void homeShowsTheDefaultScreenWithItsToolsTheDockAndTheIndicatorAndTheFirstRunScreen() throws Exception {
		start();
		// Screen 4 is the default, shows nine views, and its indicator dot is selected.
		assertEquals(4, launcher.workspace.getCurrentScreen());
		ViewGroup screen = (ViewGroup) launcher.workspace.getChildAt(4);
		assertEquals(9, screen.getChildCount());
		assertEquals("17vee Store", ((TextView) tool(launcher, 4, "com.privaria.yunlauncher.ACTION_STORE")).getText());
		assertNotNull(tool(launcher, 3, "com.privaria.yunlauncher.ACTION_IME"));
		assertEquals(launcher.workspace.getScreenCount(), launcher.screenIndicator.getChildCount());
		assertTrue(launcher.screenIndicator.getChildAt(4).isSelected());
		assertNotNull(launcher.getHotseatLayout().getBackground());
		assertEquals(View.VISIBLE, launcher.findViewById(R.id.hotseat_left).getVisibility());

		// The first start opens the first-run screen.
		Intent first = shadowOf(app).getNextStartedActivity();
		assertEquals(StartViewActivity.class.getName(), first.getComponent().getClassName());
		// The first run enters the three bundled wallpapers in the shake list, switched on.
		ArrayList<WallpaperDetail> shake = new ArrayList<WallpaperDetail>();
		// The wallpapers are entered in the background, so the list is loaded again on each poll
		// until it holds three entries.
		waitFor(() -> {
			WallpaperModel.loadSoapWallpapers(shake, app);
			return shake.size() == 3;
		});
		for (WallpaperDetail wallpaper : shake) {
			assertTrue(wallpaper.filePath.startsWith(WallpaperListModel.defaultDir) && wallpaper.shakeFlag == 1);
		}

		// The version is recorded on the first run, so the next start shows no first-run screen.
		controller.pause().stop().destroy();
		start();
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void aToolWhoseAppIsMissingDownloadsItAndTheInstallReplacesThePlaceholder() throws Exception {
		start();
		View wifi = tool(launcher, 4, WIFI_TOOL);
		ItemInfo placeholder = (ItemInfo) wifi.getTag();
		wifi.performClick();
		// Clicking a tool whose app is missing offers a download, and the dialog's message is the
		// file name.
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("tmp.apk", shadowOf(offer).getMessage());
		// The APK is held back until the progress dialog has been seen.
		CountDownLatch held = new CountDownLatch(1);
		// The handler blocks the server's request thread on the latch, so the download cannot
		// finish before the progress dialog has been checked.
		stub.handle(ToolApkService.PREFIX, request -> {
			held.await();
			return new ToolApkService().handle(request);
		});
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = null;
		// Keeps the last ProgressDialog shown; if none was shown, progress stays null and the
		// assert below throws.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof ProgressDialog) {
				progress = (ProgressDialog) shown;
			}
		}
		assertTrue(progress.isShowing());
		final ProgressDialog downloading = progress;
		// Releasing the latch lets ToolApkService answer the held request.
		held.countDown();

		waitFor(() -> !downloading.isShowing());
		assertEquals(100, downloading.getProgress());
		// Exactly one fetch of the APK, with no retry.
		assertEquals(1, stub.requests("ss.example/files/tools/com.privaria.game17vee_wifi.apk").size());
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file named by the install intent must parse as the wifi package.
		assertEquals(app.getPackageManager().getPackageArchiveInfo(install.getData().getPath(), 0).packageName,
				"com.privaria.game17vee_wifi");
		// The clicked placeholder is remembered so the install can replace it; the store slot
		// stays empty.
		assertSame(placeholder, launcher.pendingWifiItem);
		assertNull(launcher.pendingStoreItem);

		ComponentName wifiApp = installApp("com.privaria.game17vee_wifi", "Wi-Fi game");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
				android.net.Uri.parse("package:com.privaria.game17vee_wifi")));
		// Polls cell 1,2 of screen 4, because the shortcut that replaces the placeholder is bound
		// asynchronously after the broadcast.
		waitFor(() -> {
			View v = at(launcher, 4, 1, 2);
			return v != null && v.getTag() instanceof ShortcutItem && ((ShortcutItem) v.getTag()).itemType != 1003;
		});
		ShortcutItem shortcut = (ShortcutItem) at(launcher, 4, 1, 2).getTag();
		assertEquals(wifiApp, shortcut.intent.getComponent());
		assertNull(tool(launcher, 4, WIFI_TOOL));
		assertNull(launcher.pendingWifiItem);
	}

	@Test
	public void aDownloadThatFailsReportsItsFailureAndNothingMore() throws Exception {
		ArrayList<Integer> what = new ArrayList<Integer>();
		// Records each message's what on the main looper, in order.
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what.add(msg.what);
			}
		};
		// The file cannot be written: its folder's parent is missing too.
		stub.handle("ss.example/files/a.apk", request -> StubServer.Response.bytes("application/octet-stream", new byte[3]));
		// First failure: the target's parent and grandparent folders are both missing, so the file
		// cannot be created.
		new FileDownloader(app, handler, app.getCacheDir() + "/no/dir/a.apk").download("http://ss.example/files/a.apk");
		// The server names no length (HTTP/1.0, the body ends with the connection).
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket socket = server.accept()) {
				// The request is read before replying; the reply is a status line, a blank line
				// and a three-byte body, and closing the socket ends the body.
				socket.getInputStream().read(new byte[4096]);
				socket.getOutputStream().write("HTTP/1.0 200 OK\r\n\r\napk".getBytes());
			} catch (IOException e) {
			}
		}).start();
		new FileDownloader(app, handler, app.getFilesDir() + "/b.apk").download("http://127.0.0.1:" + server.getLocalPort() + "/b.apk");
		// Closed after the second download() call returns; the idle then delivers whatever the
		// downloads posted.
		server.close();
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly two entries, both 3, one per download, so neither download posted any other
		// message.
		assertEquals(java.util.Arrays.asList(3, 3), what);
	}

	@Test
	public void aToolWhoseAppIsInstalledBecomesItsShortcutAndStartsIt() throws Exception {
		ComponentName game = installApp("com.privaria.easyGame", "Easy Game");
		start();
		// Cleared so the first-run screen does not stand in for the game's start.
		shadowOf(app).clearNextStartedActivities();
		tool(launcher, 4, "com.privaria.yunlauncher.ACTION_EASYGAME").performClick();
		assertEquals(game, shadowOf(app).getNextStartedActivity().getComponent());
		// The tool is replaced asynchronously by the game's shortcut at cell 2,2.
		waitFor(() -> tool(launcher, 4, "com.privaria.yunlauncher.ACTION_EASYGAME") == null
				&& at(launcher, 4, 2, 2) != null);
		assertEquals(game, ((ShortcutItem) at(launcher, 4, 2, 2).getTag()).intent.getComponent());
	}

	@Test
	public void theStartupReportsReachTheServerOnceEach() throws Exception {
		start();
		assertNotNull(stub.await("203.0.113.10/userstat/installcount.php", 5000));
		// The 300 ms pause lets a late duplicate arrive before requests are counted.
		Thread.sleep(300);
		// The prefix matches every report endpoint, so this proves the install report was the only
		// one sent.
		assertEquals(1, stub.requests("203.0.113.10/userstat/").size());
		StubServer.Request install = stub.requests("203.0.113.10/userstat/installcount.php").get(0);
		assertEquals(app.getString(R.string.config_game_id), install.param("gameid"));

		// Next start: one start-up, and the install is not reported again.
		controller.pause().stop().destroy();
		// Cleared so the count covers only the second start.
		stub.clearRequests();
		start();
		assertNotNull(stub.await("203.0.113.10/userstat/startcount.php", 5000));
		Thread.sleep(300);
		assertEquals(1, stub.requests("203.0.113.10/userstat/").size());
		// -1 is the default while the key is missing; the wait ends once 0 has been stored.
		waitFor(() -> app.getSharedPreferences("pref_report", 0).getInt("pref_reportstartup", -1) == 0);
	}

	@Test
	public void theNoonReportIsSentOnceWhenTheHourBecomesTwelve() throws Exception {
		start();
		java.util.TimeZone zone = java.util.TimeZone.getDefault();
		// The default TimeZone is process-wide, so finally restores it for later tests.
		try {
			// Ticks at 11, 12 and 12 again: a report is expected when the hour becomes twelve, and
			// the repeated 12 must not send a second one.
			tickAtHour(11);
			tickAtHour(12);
			tickAtHour(12);
			StubServer.Request noon = stub.await("203.0.113.10/userstat/starttimekeycount.php", 5000);
			assertNotNull(noon);
			assertEquals("12", noon.param("timekey"));
			Thread.sleep(300);
			assertEquals(1, stub.requests("203.0.113.10/userstat/starttimekeycount.php").size());
		} finally {
			java.util.TimeZone.setDefault(zone);
		}
	}

	/** A clock tick while the local time is half past hour (a time zone chosen for that). */
	private void tickAtHour(int hour) {
		// Minutes since UTC midnight, 0 to 1439.
		long utcMinutes = (System.currentTimeMillis() / 60000) % (24 * 60);
		// The offset that makes local time hour:30; at UTC 23:10 (1390) and hour 11 (690) it is
		// -700, so GMT-11:40 and local 11:30.
		long offset = hour * 60 + 30 - utcMinutes;
		// Real offsets run from -12 to +14 hours, so a value outside is moved a day; at UTC 01:00
		// and hour 23, 1350 becomes -90, GMT-01:30.
		if (offset > 14 * 60) {
			offset -= 24 * 60;
		} else if (offset < -12 * 60) {
			offset += 24 * 60;
		}
		java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone(String.format("GMT%s%02d:%02d",
				offset < 0 ? "-" : "+", Math.abs(offset) / 60, Math.abs(offset) % 60)));
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		// Idle so the receiver handles this tick under this zone before the next call changes it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aThemeWaitingForItsPackageBecomesTheThemeWhenItIsInstalled() throws Exception {
		start();
		// The theme is applied before its package exists.
		LauncherThemeManager.applyTheme(app, "com.example.theme.ocean");
		// While the package is missing, getThemeName returns its default argument.
		assertEquals("Default theme0", LauncherThemeManager.getThemeName(app, "Default theme0"));
		installApp("com.example.theme.ocean", "Ocean");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:com.example.theme.ocean")));
		shadowOf(Looper.getMainLooper()).idle();
		// The install broadcast turns the waiting theme into the current one.
		assertEquals("com.example.theme.ocean", LauncherThemeManager.getThemeName(app, "Default theme0"));
		assertEquals("", LauncherThemeManager.getThemePackage(app, ""));
	}

	@Test
	public void aThemeApkBroadcastAppliesItsTheme() throws Exception {
		start();
		// The packagename extra names the theme to apply.
		app.sendBroadcast(new Intent("com.tf.theme.ACTION_APPLICATION_APK").putExtra("packagename", "Default theme2"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Default theme2", LauncherThemeManager.getThemeName(app, "Default theme0"));
	}

	@Test
	public void aCommentFromFeedbackReachesTheServer() throws Exception {
		Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
		((EditText) feedback.findViewById(R.id.feedback_text)).setText("Nice dock");
		feedback.findViewById(R.id.feedback_send).performClick();
		// Sending finishes the activity at once, while the comment still reaches the server
		// afterwards.
		assertTrue(feedback.isFinishing());
		StubServer.Request comment = stub.await("203.0.113.10/userstatnew/comments.php", 5000);
		assertNotNull(comment);
		assertEquals("Nice dock", comment.param("comments"));
	}

	@Test
	public void theFirstRunScreenResultOpensTheMovePrompt() throws Exception {
		start();
		Intent first = shadowOf(app).getNextStartedActivity();
		// The first-run screen's intent is fed back as the launcher's activity result, with
		// request code 12.
		shadowOf(launcher).receiveResult(first, 12, null);
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals(app.getString(R.string.alertdialog_message), shadowOf((AlertDialog) prompt).getMessage());
	}
}
