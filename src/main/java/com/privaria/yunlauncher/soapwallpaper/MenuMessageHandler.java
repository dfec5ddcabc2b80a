/*
 * Drives the wallpaper menu's busy state from messages. What 0 shows a non-cancelable
 * indeterminate progress dialog and stores it on the menu. What 1 dismisses it, sets RESULT_OK and
 * finishes the activity. Other codes are ignored.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.privaria.yunlauncher.R;

final class MenuMessageHandler extends Handler {

	private SoapWallpaperMenu menu;

	MenuMessageHandler(SoapWallpaperMenu menu) {
		this.menu = menu;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			String message = menu.getString(R.string.process_wallpaper);
			menu.progressDialog = ProgressDialog.show(menu, "", message, true,
					false);
			break;
		case 1:
			menu.dismissProgressDialog();
			menu.setResult(Activity.RESULT_OK);
			menu.finish();
			break;
		default:
			break;
		}
	}
}
