/*
 * Yes on the notice that no launcher can be moved only closes that notice.
 */
package com.privaria.yunlauncher.onkeymove;

import android.content.DialogInterface;

final class NoProviderCloseListener implements DialogInterface.OnClickListener {
	
	private LauncherMover owner;

	NoProviderCloseListener(LauncherMover owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
