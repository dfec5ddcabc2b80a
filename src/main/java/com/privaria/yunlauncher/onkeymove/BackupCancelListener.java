package com.privaria.yunlauncher.onkeymove;

import android.content.DialogInterface;

/**
 * Declining the backup only closes the prompt.
 */
final class BackupCancelListener implements DialogInterface.OnClickListener {
	
	private LauncherMover owner;

	BackupCancelListener(LauncherMover owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
