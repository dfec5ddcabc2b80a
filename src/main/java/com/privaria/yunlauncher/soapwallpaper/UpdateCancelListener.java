/*
 * Closes only the DialogInterface passed to onClick, whatever the which value, so no UpdateChecker
 * state changes on this path.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.content.DialogInterface;

/**
 * The update dialog's negative button: closes it.
 */
final class UpdateCancelListener implements DialogInterface.OnClickListener {
	private UpdateChecker updateChecker;

	UpdateCancelListener(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
