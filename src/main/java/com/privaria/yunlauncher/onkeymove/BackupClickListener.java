/*
 * Yes on the backup prompt sends handler message 0 to show progress, starts BackupThread, then
 * closes the prompt.
 */
package com.privaria.yunlauncher.onkeymove;

import android.content.DialogInterface;

final class BackupClickListener implements DialogInterface.OnClickListener {
	
	private LauncherMover owner;

	BackupClickListener(LauncherMover owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.handler.sendEmptyMessage(0);
		new BackupThread(owner).start();
		dialog.cancel();
	}

}
