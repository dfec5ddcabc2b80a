/*
 * Runs restoreBackup off the UI thread, removes the progress dialog, then sends message 1 for the
 * completion toast.
 */
package com.privaria.yunlauncher.onkeymove;

public final class RestoreThread extends Thread {
	private LauncherMover owner;

	public RestoreThread(LauncherMover launcherMover) {
		owner = launcherMover;
	}

	@Override
	public final void run() {
		owner.restoreBackup();
		owner.dismissProgress();
		owner.handler.sendEmptyMessage(1);
		super.run();
	}
}
