package com.privaria.yunlauncher.soapwallpaper;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privaria.yunlauncher.R;

/**
 * Gets UpdateInfoThread's result: 4 a version with a download address, 2 one without, 1 no
 * answer. A check from the menu closes its "checking" dialog and reports every outcome; a silent
 * check only offers a newer version.
 */
final class UpdateResultHandler extends Handler {
	private UpdateChecker checker;

	UpdateResultHandler(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void handleMessage(Message msg) {
		if (!checker.silent) {
			UpdateChecker.hideCheckingDialog(checker);
		}
		switch (msg.what) {
		case 4:
			if (checker.silent) {
				UpdateChecker.showAutoUpdateDialog(checker);
			} else {
				UpdateChecker.showUpdateResult(checker);
			}
			break;
		case 2:
			if (!checker.silent) {
				UpdateChecker.showUpdateResult(checker);
			}
			break;
		case 1:
			if (!checker.silent && !checker.cancelled) {
				checker.showToast(Toast.LENGTH_LONG, checker.context.getString(R.string.error_cannot_access_net));
			}
			break;
		}
	}
}
