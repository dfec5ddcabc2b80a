/*
 * Yes on the restore prompt sends handler message 0 for the progress dialog, starts RestoreThread,
 * then closes the prompt.
 */
package com.privaria.yunlauncher.onkeymove;

import android.content.DialogInterface;

final class PreBackupClickListener implements DialogInterface.OnClickListener {
	
	private LauncherMover owner;

	PreBackupClickListener(LauncherMover owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.handler.sendEmptyMessage(0);
		new RestoreThread(owner).start();
		dialog.cancel();
	}

}
