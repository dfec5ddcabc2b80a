/*
 * A dialog button handler that only cancels the dialog it was clicked in, whatever button index is
 * passed.
 */
package com.privaria.yunlauncher.onkeymove;

import android.content.DialogInterface;

final class DialogCancelClickListener implements DialogInterface.OnClickListener {
	DialogCancelClickListener(LauncherMover launchermover) {
		owner = launchermover;
	}

	private LauncherMover owner;

	@Override
	public final void onClick(DialogInterface dialogInterface, int which) {
		dialogInterface.cancel();
	}
}
