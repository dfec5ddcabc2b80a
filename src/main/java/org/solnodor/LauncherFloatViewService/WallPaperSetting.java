/*
 * Settings screen built from R.xml.wallpaper_settings. Tapping show_float starts or stops
 * FloatViewService. The shake and screensafe checkboxes broadcast their new state on the same
 * actions FloatViewService uses, and screensafe also switches ZyScreenService. delete_cache
 * removes the downloaded wallpaper folder. The import choice is stored as an index under
 * import_setting_index, and onResume reloads every checkbox and the import summary from the
 * preferences each time the screen is shown.
 */
package org.solnodor.LauncherFloatViewService;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.privaria.yunlauncher.LauncherApplication;
import com.privaria.yunlauncher.R;

import java.io.File;

public class WallPaperSetting extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

	private CheckBoxPreference showFloatPref;
	private CheckBoxPreference shakePref;
	private CheckBoxPreference screensafePref;
	private ListPreference importPref;

	/**
	 * Searches the values from last to first for an exact match. It returns 0 when there is no
	 * match or the value is null, so an unknown value maps to the first entry.
	 */
	private int indexOfImportValue(String value) {
		CharSequence[] importValues = getResources().getTextArray(R.array.import_values);
		for (int i = importValues.length - 1; i >= 0; i--) {
			if (value != null && value.equals(importValues[i].toString())) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public void onAttachedToWindow() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.wallpaper_settings);

		showFloatPref = (CheckBoxPreference) findPreference("show_float");
		shakePref = (CheckBoxPreference) findPreference("shake_to_change_wallpaper");
		screensafePref = (CheckBoxPreference) findPreference("screensafe");
		importPref = (ListPreference) findPreference("import_setting");
		// Only the import list gets a change listener; the checkboxes are handled in
		// onPreferenceTreeClick.
		importPref.setOnPreferenceChangeListener(this);

		PackageManager packageManager = this.getPackageManager();
		try {
			packageManager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException ex1) {
			ex1.printStackTrace();
		}
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		Log.i("setting", "onPreferenceChange:" + newValue);
		if ("import_setting".equals(preference.getKey())) {
			int index = indexOfImportValue((String) newValue);
			importPref.setSummary((String) newValue);
			importPref.setValueIndex(index);
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("import_setting_index", index);
			editor.commit();
			return false;
		}
		return false;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {

		// The checkbox has already toggled when this runs, so isChecked gives the new state.
		if (preference == this.findPreference("show_float")) {

			if (showFloatPref.isChecked()) {
				this.startService(new Intent(this, FloatViewService.class));
			} else {
				this.stopService(new Intent(this, FloatViewService.class));
			}
		} else if (preference == findPreference("shake_to_change_wallpaper")) {
			Intent intent = new Intent("com.privaria.yunlauncher.shakewallpaper");
			intent.putExtra("state", this.shakePref.isChecked());
			this.sendBroadcast(intent);
		} else if (preference == findPreference("screensafe")) {

			Intent intent = new Intent("com.privaria.yunlauncher.screensaver");
			intent.putExtra("state", this.screensafePref.isChecked());
			this.sendBroadcast(intent);
			ZyScreenService.setRunning(this, screensafePref.isChecked());
		} else if (preference == findPreference("import_setting")) {

		} else if (preference == findPreference("delete_cache")) {
			// The folder is <files dir>/yunlauncher/wallpaper.
			String url = getFilesDir().getPath() + File.separator + "yunlauncher" + File.separator + "wallpaper";
			((LauncherApplication) getApplication()).deleteDirectory(url);
			Toast.makeText(this, R.string.delete_cache_success, Toast.LENGTH_SHORT).show();
		} else if (preference == findPreference("help")) {

		}

		// Every branch falls through to the default handling.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/**
	 * Pulls the stored values back into the widgets, falling back to the resource defaults.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		boolean default_float = getResources().getBoolean(R.integer.default_float);
		boolean showfloat = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("show_float", default_float);
		this.showFloatPref.setChecked(showfloat);

		boolean default_shake = getResources().getBoolean(R.integer.default_shake);
		boolean shakeEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("shake_to_change_wallpaper", default_shake);
		this.shakePref.setChecked(shakeEnabled);

		boolean default_saver = getResources().getBoolean(R.integer.default_saver);
		boolean screensafeEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("screensafe", default_saver);
		this.screensafePref.setChecked(screensafeEnabled);

		int import_setting = PreferenceManager.getDefaultSharedPreferences(this).getInt("import_setting_index", 0);
		CharSequence[] importValues = getResources().getTextArray(R.array.import_values);
		// An index beyond the array gives an empty summary.
		importPref.setSummary(import_setting < importValues.length ? importValues[import_setting].toString() : "");
		importPref.setValueIndex(import_setting);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		Log.i("setting", "onSharedPreferenceChanged");
	}
}
