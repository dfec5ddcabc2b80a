/*
 * Starts an APK download from a dialog button. Without network info it only shows an error
 * message. Otherwise it puts a horizontal progress dialog with a cancel button on the installer
 * and starts the download thread.
 */
package com.privaria.yunlauncher;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;

final class DownloadClickListener implements DialogInterface.OnClickListener{

	DownloadClickListener(ApkInstaller apkInstaller) {
		installer = apkInstaller;
	}

	final ApkInstaller installer;

	
	 @Override
	 public void onClick(DialogInterface dialog, int which) {
			if (LauncherThemeManager.getNetworkInfo() == null) {
				ApkInstaller.showMessage(installer, installer.context.getString(R.string.error_cannot_access_net));
				return;
			}
			// The dialog is stored and shown before the thread starts, because the progress and
			// result messages update installer.dialog.
			installer.dialog = new ProgressDialog(installer.context);
			installer.dialog.setTitle(installer.context.getString(R.string.downloading));
			installer.dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			installer.dialog.setButton(DialogInterface.BUTTON_POSITIVE, installer.context.getString(R.string.cancel), 
					new CancelDownloadListener(this));
			installer.dialog.show();
			new ApkDownloadThread(this).start();

	}
	
}
