/*
 * Handles confirmation of a wallpaper download. Without network info it only shows an error toast.
 * Otherwise it builds a horizontal progress dialog on the downloader, shows it, and starts a
 * background download thread that receives this listener, including its url field.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;

final class DownloadConfirmListener implements DialogInterface.OnClickListener {

	final WallpaperDownloader downloader;
	final String url;

	DownloadConfirmListener(WallpaperDownloader downloader,
			String url) {
		this.downloader = downloader;
		this.url = url;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (LauncherThemeManager.getNetworkInfo() == null) {
			downloader.showToast(downloader
					.getString(R.string.error_cannot_access_net));
		} else {
			// The dialog is stored on the downloader because DownloadResultHandler later sets its
			// progress and dismisses it through that same field.
			downloader.progressDialog = new ProgressDialog(downloader);
			downloader.progressDialog.setTitle(downloader
					.getString(R.string.downloading));
			downloader.progressDialog
					.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// The cancel action is placed in the positive button slot.
			downloader.progressDialog.setButton(DialogInterface.BUTTON_POSITIVE,
					downloader.getString(R.string.cancel), new CancelClickListener(this));
			downloader.progressDialog.show();

			new WallpaperDownloadThread(this).start();
		}

	}
}
