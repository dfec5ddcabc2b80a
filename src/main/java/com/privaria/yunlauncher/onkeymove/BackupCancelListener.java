package com.privaria.yunlauncher.onkeymove;

import android.content.DialogInterface;

/**
 * Declining the backup closes the prompt; a move that waits on it (moveDialog set) starts now.
 */
final class BackupCancelListener implements DialogInterface.OnClickListener {
	
	private LauncherMover owner;

	BackupCancelListener(LauncherMover owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (owner.moveDialog != null) {
			owner.handler.sendEmptyMessage(0);
			new MoveTaskThread(owner).start();
		}
		dialog.cancel();
	}

}
