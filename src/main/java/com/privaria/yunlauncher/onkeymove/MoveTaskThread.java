/*
 * Does the move in the background: it queries favorites from owner.providerUris[0], moves them,
 * and only then sends handler message 1.
 */
package com.privaria.yunlauncher.onkeymove;

public final class MoveTaskThread extends Thread {
	private LauncherMover owner;

	public MoveTaskThread(LauncherMover launcherMover) {
		owner = launcherMover;
	}

	@Override
	public final void run() {
		owner.moveItems(owner.queryFavorites(owner.providerUris[0]));
		owner.handler.sendEmptyMessage(1);
		super.run();
	}
}
