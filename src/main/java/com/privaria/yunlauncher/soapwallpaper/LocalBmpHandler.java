/*
 * Main-thread handler for the local wallpaper screen. Message 0 shows a non-cancelable,
 * indeterminate progress dialog and stores it in the owner; message 1 dismisses it, reports
 * success and closes the screen.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.privaria.yunlauncher.R;

final class LocalBmpHandler extends Handler {
	private LocalBmpAdd owner;

	LocalBmpHandler(LocalBmpAdd owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			String tips = owner.getString(R.string.process_wallpaper);
			owner.progressDialog = ProgressDialog.show(owner, "", tips, true, false);
			break;
		case 1:
			owner.dismissProgress();
			// Other message codes are ignored.
			owner.setResult(Activity.RESULT_OK);
			owner.finish();
			break;
		}
	}
}
