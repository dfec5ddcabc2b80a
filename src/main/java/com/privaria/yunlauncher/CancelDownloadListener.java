package com.privaria.yunlauncher;

import android.content.DialogInterface;

/**
 * The progress dialog's cancel button: stops the download and closes the dialog.
 */
final class CancelDownloadListener implements DialogInterface.OnClickListener {
	private DownloadClickListener listener;

	CancelDownloadListener(DownloadClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		listener.installer.downloader.cancel();
		dialog.dismiss();
	}
}
