/*
 * No on the move confirmation only closes that prompt; listDialog is left as created.
 */
package com.privaria.yunlauncher.onkeymove;

import android.content.DialogInterface;

final class ShowListCancelListener implements DialogInterface.OnClickListener {
	
	private LauncherMover owner;

	ShowListCancelListener(LauncherMover owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
