package com.privaria.yunlauncher.launchertheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class LauncherThemeManagerTest {

	@Test
	public void applyingAPresetTellsTheLauncherAndFlagsTheWallpaper() {
		Application app = RuntimeEnvironment.getApplication();
		// Launcher listens to this file and restarts when isThemeKey says the theme key changed.
		SharedPreferences prefs = app.getSharedPreferences("launcher.preferences.17vee", Context.MODE_PRIVATE);
		prefs.edit().putInt("isThemePackageNameChange", -1).commit();
		List<String> themeKeys = new ArrayList<String>();
		SharedPreferences.OnSharedPreferenceChangeListener launcher = (p, key) -> {
			if (LauncherThemeManager.isThemeKey(key)) {
				themeKeys.add(key);
			}
		};
		prefs.registerOnSharedPreferenceChangeListener(launcher);

		LauncherThemeManager.applyTheme(app, "Default theme2");

		assertEquals(1, themeKeys.size());
		assertEquals("Default theme2", LauncherThemeManager.getThemeName(app, "Default theme0"));
		assertEquals("Default theme2", LauncherThemeManager.getCurrentTheme(app, "Default theme0"));
		assertEquals(1, prefs.getInt("isThemePackageNameChange", -1));
	}

	@Test
	public void aThemeNotInstalledWaitsForItsPackage() {
		Application app = RuntimeEnvironment.getApplication();
		LauncherThemeManager.applyTheme(app, "com.example.theme.ocean");

		assertEquals("Default theme0", LauncherThemeManager.getThemeName(app, "Default theme0"));
		assertEquals("com.example.theme.ocean", LauncherThemeManager.getThemePackage(app, ""));
		LauncherThemeManager.clearTheme(app, "");
		assertEquals("", LauncherThemeManager.getThemePackage(app, ""));
	}

	@Test
	public void everyNetworkCheckIsNullOffline() {
		Application app = RuntimeEnvironment.getApplication();
		LauncherThemeManager.getThemeName(app, "Default theme0");
		assertNotNull(LauncherThemeManager.getNetworkInfo());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertNull(LauncherThemeManager.getNetworkInfo());
		assertNull(LauncherThemeManager.getActiveNetwork());
		assertNull(LauncherThemeManager.checkNetwork());
		assertNull(LauncherThemeManager.isThemeUpdatePending());
	}
}
