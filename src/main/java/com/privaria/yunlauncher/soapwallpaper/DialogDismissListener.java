/*
 * Click listener whose only action is to dismiss the dialog whose button was pressed, whichever
 * button that is.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.content.DialogInterface;

final class DialogDismissListener implements
		DialogInterface.OnClickListener {

	private WallpaperDownloader downloader;

	DialogDismissListener(WallpaperDownloader downloader) {
		this.downloader = downloader;
	}

	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
