package com.privaria.yunlauncher.soapwallpaper;

import android.content.DialogInterface;

/**
 * Cancelling the "checking" dialog drops the result of the check still running.
 */
final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	private UpdateChecker updateChecker;

	ProgressCancelListener(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	public void onCancel(DialogInterface dialog) {
		UpdateChecker.setCancelled(updateChecker);
	}
}
