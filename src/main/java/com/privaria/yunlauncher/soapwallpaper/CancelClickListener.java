package com.privaria.yunlauncher.soapwallpaper;

import android.content.DialogInterface;

/**
 * The wallpaper download dialog's cancel button: stops the download and closes the dialog.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	private DownloadConfirmListener listener;

	CancelClickListener(DownloadConfirmListener listener) {
		this.listener = listener;
	}

	public void onClick(DialogInterface dialog, int which) {
		listener.downloader.fileDownloader.cancel();
		dialog.dismiss();
	}
}
