/*
 * Tests the ThemeSettings theme picker against a stub server: local presets, an installed theme
 * APK, online themes that download and install, server error answers, and no network. setUp starts
 * a fresh stub for each test. start() builds the activity and waits until every local theme has
 * its item view. tearDown takes the controller through pause, stop and destroy before stopping the
 * stub. The tests read package-visible fields of ThemeSettings directly.
 */
package com.privaria.yunlauncher.soapwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;

import com.privaria.yunlauncher.LauncherTest;

import stubs.SoapCatalogue;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ThemeSettingsTest {
	private StubServer stub;
	private ActivityController<ThemeSettings> controller;

	@Before
	public void setUp() {
		stub = StubServer.start();
	}

	@After
	public void tearDown() {
		// The controller stays null in tests that never call start(), such as the direct API call.
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		stub.stop();
	}

	private ThemeSettings start() throws InterruptedException {
		controller = Robolectric.buildActivity(ThemeSettings.class).setup();
		ThemeSettings settings = controller.get();
		// Local themes load asynchronously, so this blocks until the view count matches the theme
		// count.
		LauncherTest.waitFor(() -> settings.localItemViews.size() == settings.localThemes.size());
		return settings;
	}

	/**
	 * The maps are keyed by Integer. As the tests use them, key n belongs to list index n - 1:
	 * item 2 previews previewIndex 1.
	 */
	private static FlowViewVertical item(HashMap views, int id) {
		return (FlowViewVertical) views.get(Integer.valueOf(id));
	}

	@Test
	public void presetsPreviewStepAndApply() throws Exception {
		ThemeSettings settings = start();
		assertEquals(3, settings.localThemes.size());
		// The three presets are named "Default theme0" to "Default theme2".
		assertEquals("Default theme1", ((HashMap) settings.localThemes.get(1)).get("ItemPackageName"));

		item(settings.localItemViews, 2).performClick();
		assertTrue(settings.previewVisible);
		assertEquals(1, settings.previewIndex);
		assertEquals(3, settings.previewAdapter.getCount());

		// Trace: right moves 1 to 2; a second right stays at 2 at the upper end; left twice
		// reaches 0; the final right leaves index 1 selected.
		settings.findViewById(R.id.rightarrowbtn).performClick();
		assertEquals(2, settings.previewIndex);
		assertEquals("Default theme2", settings.currentItem.get("ItemPackageName"));
		settings.findViewById(R.id.rightarrowbtn).performClick();
		assertEquals(2, settings.previewIndex);
		settings.findViewById(R.id.leftarrowbtn).performClick();
		settings.findViewById(R.id.leftarrowbtn).performClick();
		assertEquals(0, settings.previewIndex);
		settings.findViewById(R.id.rightarrowbtn).performClick();

		settings.findViewById(R.id.applybtn).performClick();
		// getThemeName returns its default "Default theme0" when nothing is set, so "Default
		// theme1" shows that apply stored the preview's theme.
		assertEquals("Default theme1", LauncherThemeManager.getThemeName(settings, "Default theme0"));
		assertEquals(1, settings.getSharedPreferences("launcher.preferences.17vee", Context.MODE_PRIVATE)
				.getInt("isThemePackageNameChange", -1));
		assertFalse(settings.previewVisible);
	}

	/** Installs the theme APK of the first online theme, "Ocean", and returns its package. */
	private static String installOcean() throws Exception {
		// Takes the package from column 2 of the first catalogue entry. The APK bytes are written
		// to the cache directory.
		String pkg = SoapCatalogue.THEMES[0][2];
		File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ocean.apk");
		Files.write(apk.toPath(), SoapCatalogue.themeApk(pkg, "Ocean"));
		// Constructs an AssetManager over the APK through reflection, then registers Resources
		// built from it in ShadowPackageManager.resources under the package, so resource lookups
		// for that package read the APK.
		AssetManager assets = AssetManager.class.getConstructor().newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
		Resources base = RuntimeEnvironment.getApplication().getResources();
		ShadowPackageManager.resources.put(pkg, new Resources(assets, base.getDisplayMetrics(), base.getConfiguration()));
		PackageInfo installed = new PackageInfo();
		installed.packageName = pkg;
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = pkg;
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		shadowOf(pm).installPackage(installed);
		ResolveInfo theme = new ResolveInfo();
		theme.activityInfo = new ActivityInfo();
		theme.activityInfo.packageName = pkg;
		theme.activityInfo.name = pkg + ".Theme";
		// Makes the package answer the themes action with the default category, which is how it
		// gets into the local list.
		shadowOf(pm).addResolveInfoForIntent(new Intent("com.tf.launcher.THEMES").addCategory(Intent.CATEGORY_DEFAULT), theme);
		return pkg;
	}

	@Test
	public void installedThemeApkIsListedPreviewedAndApplied() throws Exception {
		String pkg = installOcean();
		ThemeSettings settings = start();
		// Four themes: the three presets, then Ocean at index 3, which is item key 4.
		assertEquals(4, settings.localThemes.size());
		assertEquals("Ocean", ((HashMap) settings.localThemes.get(3)).get("ItemText"));
		item(settings.localItemViews, 4).performClick();
		assertEquals(3, settings.previewAdapter.getCount());
		settings.findViewById(R.id.applybtn).performClick();
		// Applying an installed APK theme stores its package name as the theme name.
		assertEquals(pkg, LauncherThemeManager.getThemeName(settings, "Default theme0"));
	}

	@Test
	public void aThemeInstalledWhileOpenIsListedInOneSetOfColumns() throws Exception {
		ThemeSettings settings = start();
		// The package is installed after the list was built, so it only appears once the local tab
		// is tapped again.
		installOcean();
		settings.findViewById(R.id.btnLocalThemes).performClick();
		assertEquals(4, settings.localThemes.size());
		// Each container still holds three children, so reloading replaced the columns instead of
		// adding a second set beside them.
		assertEquals(3, ((ViewGroup) settings.findViewById(R.id.theme_container_local)).getChildCount());
		assertEquals(3, ((ViewGroup) settings.findViewById(R.id.theme_container_online)).getChildCount());
	}

	@Test
	public void onlineThemeDownloadsInstallsAndApplies() throws Exception {
		ThemeSettings settings = start();
		settings.findViewById(R.id.btnOnlineThemes).performClick();
		// Switching tabs starts the catalogue download. The wait ends once every catalogue entry
		// has its view.
		LauncherTest.waitFor(() -> settings.onlineItemViews.size() == SoapCatalogue.THEMES.length);
		// themeMode 1 is the online tab, and the loading dialog has to be dismissed by now.
		assertEquals(1, settings.themeMode);
		assertFalse(settings.progressDialog.isShowing());
		// the server's list comes in reverse order
		assertEquals("Forest", ((HashMap) settings.onlineThemes.get(0)).get("ItemText"));
		// The loading spinner next to item 1 is hidden once its image has arrived.
		assertEquals(View.INVISIBLE, ((View) item(settings.onlineItemViews, 1).getParent())
				.findViewById(R.id.progressBarItemImageLoading).getVisibility());

		// Item 2 is index 1 of the reversed list, which is the ocean theme.
		item(settings.onlineItemViews, 2).performClick();
		// The theme's details are fetched separately after the tap, so this waits for them before
		// checking the three previews.
		LauncherTest.waitFor(() -> settings.onlineThemeInfo != null);
		assertEquals(3, settings.onlineThemeInfo.getPreviews().size());
		assertEquals("com.example.theme.ocean", settings.currentItem.get("ItemPackageName"));

		settings.findViewById(R.id.applybtn).performClick();
		// Apply asks for confirmation first. Accepting downloads the APK and starts the installer
		// with the package-archive MIME type.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		LauncherTest.waitFor(() -> (install[0] = shadowOf(settings).getNextStartedActivity()) != null);
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// Until the package is installed, only the pending package is recorded and the theme name
		// keeps its default.
		assertEquals("com.example.theme.ocean", LauncherThemeManager.getThemePackage(settings, ""));
		assertEquals("Default theme0", LauncherThemeManager.getThemeName(settings, "Default theme0"));

		// The installer installs it; Launcher's PackageChangeReceiver then does this on PACKAGE_ADDED.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.theme.ocean";
		installed.applicationInfo = new ApplicationInfo();
		installed.applicationInfo.packageName = installed.packageName;
		// The shadow package manager installs the package, then the same apply-and-clear calls
		// follow. After that the name becomes the package.
		shadowOf(settings.getPackageManager()).installPackage(installed);
		LauncherThemeManager.applyTheme(settings, LauncherThemeManager.getThemePackage(settings, ""));
		LauncherThemeManager.clearTheme(settings, "");
		assertEquals("com.example.theme.ocean", LauncherThemeManager.getThemeName(settings, "Default theme0"));
	}

	@Test
	public void fewerThanSevenThemeCategoriesSayTheServerFailed() throws Exception {
		// The stub answers GetThemeCate with a single category. Per the test name, fewer than
		// seven categories make the screen show acess_server_error.
		stub.soap().register("GetThemeCate", p -> "{\"errorcode\":\"100\",\"data\":[{\"cate_id\":\"7\",\"amount\":\"2\"}]}");
		ThemeSettings settings = start();
		settings.findViewById(R.id.btnOnlineThemes).performClick();
		LauncherTest.waitFor(() -> settings.getString(R.string.acess_server_error).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aTooShortServerAnswerGivesNoResult() {
		// Every SOAP request gets an envelope whose return value is too short. getThemeCategories
		// is called with no activity and yields null.
		stub.handle(StubServer.SOAP_PREFIX, request -> StubServer.Response.text("<E><Body><R><return>eA==</return></R></Body></E>"));
		assertNull(SoapWallpaperApi.getThemeCategories());
	}

	@Test
	public void onlineTabWithoutNetworkSaysSoAndStaysLocal() throws Exception {
		ThemeSettings settings = start();
		ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		settings.findViewById(R.id.btnOnlineThemes).performClick();
		assertEquals(settings.getString(R.string.error_cannot_access_net), ShadowToast.getTextOfLatestToast());
		assertEquals(0, settings.themeMode);
		assertTrue(settings.networkError);
		// No SOAP request reached the stub, so the network check runs before any server call.
		assertEquals(0, stub.requests(StubServer.SOAP_PREFIX).size());
	}
}
