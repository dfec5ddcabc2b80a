/*
 * No on the restore prompt only closes it; no thread starts and no progress appears.
 */
package com.privaria.yunlauncher.onkeymove;

import android.content.DialogInterface;

final class PreBackupCancelListener implements DialogInterface.OnClickListener {
	
	private LauncherMover owner;
	
	PreBackupCancelListener(LauncherMover owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
