/*
 * Drives the WallPaperSetting preference screen by calling onPreferenceTreeClick and
 * onPreferenceChange directly, and reads results from the shadow application. It checks that each
 * switch starts or stops its service or sends its broadcast, and that delete_cache removes the
 * wallpaper cache in the files dir. It also checks that the chosen import setting is still shown
 * after the screen is closed and opened again.
 */
package org.solnodor.LauncherFloatViewService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

@RunWith(RobolectricTestRunner.class)
public class WallPaperSettingTest {

	private static void toggle(WallPaperSetting setting, String key, boolean on) {
		CheckBoxPreference preference = (CheckBoxPreference) setting.findPreference(key);
		preference.setChecked(on);
		// The box is set before the click is reported, so the handler sees the new value.
		setting.onPreferenceTreeClick(setting.getPreferenceScreen(), preference);
	}

	@Test
	public void eachSwitchStartsOrStopsItsServiceAndTheCacheIsCleared() throws Exception {
		WallPaperSetting setting = Robolectric.buildActivity(WallPaperSetting.class).setup().get();
		ShadowApplication app = shadowOf(setting.getApplication());

		toggle(setting, "show_float", true);
		assertEquals(FloatViewService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		toggle(setting, "show_float", false);
		assertEquals(FloatViewService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		toggle(setting, "screensafe", true);
		assertEquals(ZyScreenService.class.getName(), app.getNextStartedService().getComponent().getClassName());
		toggle(setting, "screensafe", false);
		assertEquals(ZyScreenService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
		toggle(setting, "shake_to_change_wallpaper", true);
		// The latest broadcast is the one the shake switch sent, with state true.
		Intent shake = app.getBroadcastIntents().get(app.getBroadcastIntents().size() - 1);
		assertEquals("com.privaria.yunlauncher.shakewallpaper", shake.getAction());
		assertTrue(shake.getBooleanExtra("state", false));

		File cache = new File(setting.getFilesDir(), "yunlauncher/wallpaper");
		cache.mkdirs();
		// One file makes the folder non-empty, so the folder can only vanish if its contents go
		// too.
		new File(cache, "a.png").createNewFile();
		setting.onPreferenceTreeClick(setting.getPreferenceScreen(), setting.findPreference("delete_cache"));
		assertFalse(cache.exists());
	}

	@Test
	public void theChosenImportSettingIsShownWhenTheScreenOpensAgain() {
		ActivityController<WallPaperSetting> first = Robolectric.buildActivity(WallPaperSetting.class).setup();
		ListPreference list = (ListPreference) first.get().findPreference("import_setting");
		// Chooses the second entry value, and then the first activity is torn down completely
		// before a new one is built.
		first.get().onPreferenceChange(list, list.getEntryValues()[1].toString());
		first.pause().stop().destroy();

		WallPaperSetting again = Robolectric.buildActivity(WallPaperSetting.class).setup().get();
		ListPreference reopened = (ListPreference) again.findPreference("import_setting");
		// The new screen's summary shows that stored value.
		assertEquals(reopened.getEntryValues()[1], reopened.getSummary());
	}
}
