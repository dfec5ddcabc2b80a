package com.privaria.yunlauncher.soapwallpaper;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.privaria.yunlauncher.R;

/**
 * The update dialog's positive button: downloads the new version's APK with a progress dialog
 * whose button cancels the download; ApkHandler hands the APK to the installer.
 */
final class UpdateConfirmListener implements DialogInterface.OnClickListener {
	UpdateChecker updateChecker;

	UpdateConfirmListener(UpdateChecker updateChecker) {
		this.updateChecker = updateChecker;
	}

	public void onClick(DialogInterface dialog, int which) {
		updateChecker.downloadUrl = updateChecker.updateInfo.getDownloadUrl();
		updateChecker.updateDialog = new ProgressDialog(updateChecker.context);
		updateChecker.updateDialog.setTitle(updateChecker.context.getString(R.string.downloading));
		updateChecker.updateDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		updateChecker.updateDialog.setButton(DialogInterface.BUTTON_POSITIVE,
				updateChecker.context.getString(R.string.cancel), new ApkDownloadCancelListener(this));
		updateChecker.updateDialog.show();
		new UpdateDownloadThread(this).start();
	}
}
