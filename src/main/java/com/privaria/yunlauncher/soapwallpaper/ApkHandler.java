/*
 * Runs on the handler's thread and works through the UpdateChecker it holds. It reads progress
 * from checker.apkDownloader and the file from checker.apkPath, then updates or dismisses
 * checker.updateDialog.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privaria.yunlauncher.R;

import java.io.File;

/**
 * Progress of the update download (FileDownloader): 1 moves the bar, 2 hands the APK to the
 * package installer, 3 reports the failure.
 */
final class ApkHandler extends Handler {
	private UpdateChecker checker;

	ApkHandler(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			int total = checker.apkDownloader.getTotalLength();
			// A total of 0 or less, such as an unknown length, leaves the bar unchanged and avoids
			// dividing by zero.
			if (total > 0) {
				// 100L makes the product long: 5,000,000 of 20,000,000 bytes gives 25.
				checker.updateDialog.setProgress(
						(int) (checker.apkDownloader.getDownloadedBytes() * 100L / total));
			}
			break;
		case 2:
			checker.updateDialog.dismiss();
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Lets startActivity work even when checker.context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File(checker.apkPath)),
					"application/vnd.android.package-archive");
			checker.context.startActivity(intent);
			break;
		case 3:
			checker.updateDialog.dismiss();
			checker.showToast(Toast.LENGTH_SHORT, checker.context.getString(R.string.download_apk_failed));
			break;
		}
	}
}
