/*
 * Preference screen built from an XML resource. Two of its entries open dialogs through a new
 * LauncherMover each time: check_startprebackup opens the backup dialog and check_rebackup opens
 * the pre-backup dialog.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.onkeymove.LauncherMover;

/**
 * Preference screen for the provider backup
 * 
 */
public class ProviderBackupPreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.tecfacelauncher_providerbackup);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Preferences are matched by looking each one up and comparing identity; any other
		// preference falls through to the default handling.
		if (preference == findPreference("check_startprebackup")) {
			LauncherMover mover = new LauncherMover(this);
			mover.showBackupDialog();
		} else if (preference == findPreference("check_rebackup")) {
			LauncherMover mover = new LauncherMover(this);
			mover.showPreBackupDialog();
		}
		// The default result is still returned after either dialog opens.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

}
