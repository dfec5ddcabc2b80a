/*
 * Runs the owner's APK download from its download URL on a separate thread; any exception ends the
 * thread silently.
 */
package com.privaria.yunlauncher.soapwallpaper;

final class UpdateDownloadThread extends Thread {
	private UpdateConfirmListener owner;

	UpdateDownloadThread(UpdateConfirmListener owner) {
		this.owner = owner;
	}

	public final void run() {
		try {
			owner.updateChecker.apkDownloader.download(owner.updateChecker.downloadUrl);
			return;
		} catch (Exception e) {
			return;
		}
	}
}
