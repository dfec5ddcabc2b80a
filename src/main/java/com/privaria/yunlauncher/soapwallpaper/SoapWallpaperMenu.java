/*
 * Settings screen that shows the app version and the last backup time, and sends preference clicks
 * to the update check, desktop mover, wallpaper settings and feedback screens. onCreate fixes
 * pendingFile as the temporary image path that onActivityResult later decodes and hands to a
 * WallpaperSetThread together with the shared handler. The backup summary is built once in
 * onCreate and rebuilt by the registered preference listener whenever the backup preferences
 * change.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.privaria.yunlauncher.Feedback;
import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.onkeymove.LauncherMover;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.solnodor.LauncherFloatViewService.WallPaperSetting;

public class SoapWallpaperMenu extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

	/**
	 * Directory temp_wallpaper under external storage; created in onCreate.
	 */
	private File tempDir;	

	private File pendingFile;

	private String prebackupSummary;
	private SharedPreferences backupPrefs;
	private PreferenceScreen versionScreen;

	ProgressDialog progressDialog = null;

	/**
	 * Synchronized and nulls the field after dismissing, so a second call does nothing.
	 */
	final synchronized void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both request codes read the image from pendingFile (temp_wallpaper/a1.png), not from
		// data; data only has to be non-null. A missing file or undecodable image returns without
		// starting the thread.
		if (((requestCode == 1) || (requestCode == 2)) && resultCode == RESULT_OK && data != null) {
			try {
				Bitmap bm = null;
				FileInputStream fis = new FileInputStream(pendingFile);
				bm = BitmapFactory.decodeStream(fis);
				fis.close();
				if (bm == null)
					return;
				// Message 0 goes to the main-thread handler before the worker starts, so its
				// handling is queued before anything the thread posts.
				handler.sendEmptyMessage(0);
				new WallpaperSetThread(bm, handler, this, pendingFile)
						.start();
			} catch (IOException e) {
				return;
			}
		} else {
			// Reached for other request codes, for a non-OK result, and also for codes 1 or 2 with
			// RESULT_OK but null data; that last case opens the wallpaper manager by its explicit
			// class name.
			if (resultCode == RESULT_OK) {
				Intent intent = new Intent(Intent.ACTION_MAIN, null);
				intent.setClassName("com.privaria.yunlauncher",
						"com.privaria.yunlauncher.soapwallpaper.SoapWallpaperManager");

				startActivity(intent);
			} else {
				// Any non-OK result marks this activity's own result as canceled.
				this.setResult(RESULT_CANCELED);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Preference keys looked up below ("version", "check_databackup", and those in
		// onPreferenceTreeClick) come from this XML.
		addPreferencesFromResource(R.xml.techface_launcher_settings);

		versionScreen = (PreferenceScreen) findPreference("version");

		PackageManager p = this.getPackageManager();

		try {
			// A missing package info only prints the trace and leaves the version summary unset.
			String version = p.getPackageInfo(this.getPackageName(), 0).versionName;
			versionScreen.setSummary(version);
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}

		final File externalStorage = Environment.getExternalStorageDirectory();
		final String tempDirPath = externalStorage.getPath() + "/"
				+ "temp_wallpaper";
		tempDir = new File(tempDirPath);
		// Called on every create; mkdirs also creates missing parents.
		tempDir.mkdirs();
		pendingFile = new File(tempDir, "a1.png");

		prebackupSummary = this.getResources().getString(
				R.string.provider_prebackuptime);
		backupPrefs = this.getSharedPreferences("pref_backuptime",
				Context.MODE_PRIVATE);
		// Registering makes onSharedPreferenceChanged rebuild the summary when the backup time is
		// written while this screen is open.
		backupPrefs.registerOnSharedPreferenceChangeListener(this);
		String preBackupTime = backupPrefs.getString(
				"pref_str_backuptime", this.getResources().getString(
						R.string.provider_nobackupdata));
		// The "no backup" text doubles as the default, so with no stored time the summary is only
		// the prefix. For example, a stored time T gives prefix + T.
		if (!preBackupTime.equals(this.getResources().getString(
				R.string.provider_nobackupdata))) {
			prebackupSummary += preBackupTime;
		}
		((PreferenceScreen) findPreference("check_databackup"))
				.setSummary(prebackupSummary);

	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {

		// Returning false tells the preference framework not to store the proposed value.
		return false;
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen screen,
			final Preference preference) {

		// findPreference returns the instance from this screen, so identity comparison picks the
		// clicked entry.
		if (preference == findPreference("check_update")) {

			UpdateChecker uc = new UpdateChecker(this);

			try {
				// Any failure of the update check is only printed; the click still falls through
				// to the super call.
				uc.checkUpdate(false);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		else if (preference == findPreference("check_deskmove")) {
			new LauncherMover(this).showMoveConfirmDialog();
		} else if (preference == findPreference("check_databackup")) {

		} else if (preference == findPreference("key_wallpapersetting")) {
			Intent intent = new Intent(this, WallPaperSetting.class);
		
			startActivity(intent);

		}
		else if (preference == findPreference("feed_back")) {
			Intent intent = new Intent(this, Feedback.class);
			startActivity(intent);
		}
		// Runs for every branch, so the framework's default click handling still happens after the
		// custom action.
		return super.onPreferenceTreeClick(screen, preference);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		prebackupSummary = this.getResources().getString(
				R.string.provider_prebackuptime);
		backupPrefs = this.getSharedPreferences("pref_backuptime",
				Context.MODE_PRIVATE);
		String preBackupTime = backupPrefs.getString(
				"pref_str_backuptime", this.getResources().getString(
						R.string.provider_nobackupdata));
		// Unlike onCreate, the stored value is appended unconditionally, so the default "no
		// backup" text is appended to the prefix.
		prebackupSummary += preBackupTime;
		((PreferenceScreen) findPreference("check_databackup"))
				.setSummary(prebackupSummary);

	}

	/**
	 * Built during construction, before onCreate, so it exists when onActivityResult passes it to
	 * the worker thread.
	 */
	private final Handler handler = new MenuMessageHandler(this);

}
