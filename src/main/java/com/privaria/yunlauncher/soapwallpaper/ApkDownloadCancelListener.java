/*
 * Dialog button handler that cancels the download held by the owner's updateChecker and then
 * closes the dialog.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.content.DialogInterface;

final class ApkDownloadCancelListener implements DialogInterface.OnClickListener {
	private UpdateConfirmListener owner;

	ApkDownloadCancelListener(UpdateConfirmListener owner) {
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
		owner.updateChecker.apkDownloader.cancel();
		dialog.dismiss();
	}
}
