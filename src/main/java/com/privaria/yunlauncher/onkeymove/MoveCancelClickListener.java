/*
 * Cancels the owner's move dialog on click, so owner.moveDialog must be set by then.
 */
package com.privaria.yunlauncher.onkeymove;

import android.view.View;

final class MoveCancelClickListener implements View.OnClickListener {
	MoveCancelClickListener(LauncherMover launchermover) {
		owner = launchermover;
	}

	private LauncherMover owner;

	@Override
	public final void onClick(View view) {
		owner.moveDialog.cancel();
	}
}
