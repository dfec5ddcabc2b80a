/*
 * Handles LauncherMover's messages on its thread. Message 0 shows a progress dialog that can't be
 * cancelled and stores it in owner.progressDialog. Message 1 dismisses that dialog and shows a
 * completion toast. Other codes are ignored.
 */
package com.privaria.yunlauncher.onkeymove;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privaria.yunlauncher.R;

final class MoveHandler extends Handler {
	
	private LauncherMover owner;

	MoveHandler(LauncherMover owner) {
		this.owner = owner;
	}

	public final void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
	}

	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				{
					//显示正在进行的提示
					String str = owner.context.getString(R.string.process_moveprovider);
					// The dialog is indeterminate and not cancelable, so it stays up until message
					// 1 or dismissProgress removes it.
					owner.progressDialog = ProgressDialog.show(owner.context, "", str, true, false);
				}
				break;
	
			case 1:
				{
					owner.dismissProgress();
					Toast.makeText(owner.context, R.string.provider_complete, Toast.LENGTH_SHORT).show();
				}
				break;
	
			default:
				break;
		}
		super.handleMessage(msg);
	}

	public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		return super.sendMessageAtTime(msg, uptimeMillis);
	}

	public final String toString() {
		return super.toString();
	}
}
