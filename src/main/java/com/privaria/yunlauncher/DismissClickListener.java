/*
 * Dialog button listener that dismisses the dialog it fires for; onClick does not read the stored
 * installer.
 */
package com.privaria.yunlauncher;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	DismissClickListener(ApkInstaller installer) {
		this.installer = installer;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss(); 
	}

	private ApkInstaller installer;

}
