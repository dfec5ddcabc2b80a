package com.privaria.yunlauncher.soapwallpaper;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
	private UpdateFromMenuClickListener owner;

	DialogClickListener(UpdateFromMenuClickListener owner) {
		this.owner = owner;
	}

	/**
	 * The downloader is dismissed before the dialog closes, whichever button was pressed.
	 */
	public final void onClick(DialogInterface dialog, int which) {
		owner.updateChecker.apkDownloader.cancel();
		dialog.dismiss();
	}
}
