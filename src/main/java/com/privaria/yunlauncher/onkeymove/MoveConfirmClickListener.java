package com.privaria.yunlauncher.onkeymove;

import android.view.View;
import android.widget.CheckBox;

import com.privaria.yunlauncher.R;

final class MoveConfirmClickListener implements View.OnClickListener {
	MoveConfirmClickListener(LauncherMover launchermover) {
		owner = launchermover;
	}

	private LauncherMover owner;

	@Override
	public final void onClick(View view) {
		if (((CheckBox) owner.moveDialog
				.findViewById(R.id.ifmove_checkBox1)).isChecked()) {
			// The backup prompt starts the move: after the backup on Yes, at once on No.
			owner.showBackupDialog();
		} else {
			owner.handler.sendEmptyMessage(0);
			new MoveTaskThread(owner).start();
		}
		owner.moveDialog.cancel();
	}
}
