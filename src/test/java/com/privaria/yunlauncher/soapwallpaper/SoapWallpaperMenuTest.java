/*
 * Tests the wallpaper settings menu: the preference summaries, what each entry opens, opening the
 * online wallpapers in a freshly started process, and a picture result that carries no picture.
 * click() feeds a preference to onPreferenceTreeClick the way a tap would.
 */
package com.privaria.yunlauncher.soapwallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.Intent;
import android.preference.Preference;

import com.privaria.yunlauncher.Feedback;
import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;

import org.solnodor.LauncherFloatViewService.WallPaperSetting;

import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SoapWallpaperMenuTest {

	@Test
	public void showsTheVersionAndOpensEachEntry() {
		SoapWallpaperMenu menu = Robolectric.buildActivity(SoapWallpaperMenu.class).setup().get();
		assertEquals("1.0", menu.findPreference("version").getSummary());
		// With no backup taken yet, the backup entry's summary is the provider_prebackuptime
		// string.
		assertEquals(menu.getString(R.string.provider_prebackuptime), menu.findPreference("check_databackup").getSummary());

		click(menu, "key_wallpapersetting");
		// getNextStartedActivity pops the intent the click started, so each check sees only its
		// own entry's launch.
		assertEquals(WallPaperSetting.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		click(menu, "feed_back");
		assertEquals(Feedback.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		// The desk-move entry shows a confirmation alert instead of starting an activity.
		click(menu, "check_deskmove");
		assertEquals(menu.getString(R.string.alertdialog_message),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The entries that open a screen of their own name one the manifest holds.
		for (String key : new String[] { "check_databackup", "key_onlinewallpaper", "key_localwallpaper", "key_wallpapermanager" }) {
			// These entries carry their own intents. resolveActivity returns null when no activity
			// in the manifest matches, and the key serves as the failure message.
			assertNotNull(key, menu.getPackageManager().resolveActivity(menu.findPreference(key).getIntent(), 0));
		}
	}

	@Test
	public void onlineWallpapersOpenInAProcessTheLauncherHasNotRunIn() throws Exception {
		// The process starts at this menu: its application starts, with no context handed over before.
		Field context = LauncherThemeManager.class.getDeclaredField("appContext");
		context.setAccessible(true);
		context.set(null, null);
		RuntimeEnvironment.getApplication().onCreate();
		// The stub server answers the online catalogue requests. It is stopped in finally, even
		// when the assertion fails.
		StubServer stub = StubServer.start();
		try {
			SoapWallpaperMenu menu = Robolectric.buildActivity(SoapWallpaperMenu.class).setup().get();
			Intent online = menu.findPreference("key_onlinewallpaper").getIntent();
			// Builds AllWallpaperCate with the preference's own intent. Not finishing means it
			// opened rather than bailing out.
			assertFalse(Robolectric.buildActivity(AllWallpaperCate.class, online).setup().get().isFinishing());
		} finally {
			stub.stop();
		}
	}

	@Test
	public void aPictureResultWithNoPictureLeftLeavesTheMenuOpen() {
		SoapWallpaperMenu menu = Robolectric.buildActivity(SoapWallpaperMenu.class).setup().get();
		// Request code 1 with RESULT_OK, but an intent that has no data.
		menu.onActivityResult(1, Activity.RESULT_OK, new Intent());
		assertFalse(menu.isFinishing());
	}

	private static void click(SoapWallpaperMenu menu, String key) {
		Preference preference = menu.findPreference(key);
		menu.onPreferenceTreeClick(menu.getPreferenceScreen(), preference);
	}
}
