package com.privaria.yunlauncher.soapwallpaper;

import android.content.DialogInterface;

final class DialogDismissListener implements
		DialogInterface.OnClickListener {

	private WallpaperDownloader downloader;

	DialogDismissListener(WallpaperDownloader soapWallpaperDownload) {
		this.downloader = soapWallpaperDownload;
	}

	/**
	 * Only dismisses the dialog that was clicked.
	 */
	public final void onClick(DialogInterface dialogInterface, int arg1) {
		dialogInterface.dismiss();
	}
}
