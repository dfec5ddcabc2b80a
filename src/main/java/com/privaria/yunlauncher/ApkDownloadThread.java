package com.privaria.yunlauncher;

/**
 * Downloads the installer's APK off the UI thread; DownloadHandler gets the progress. The
 * downloader is made before the thread starts, so the dialog's cancel button can stop it.
 */
final class ApkDownloadThread extends Thread {
	private ApkInstaller installer;

	ApkDownloadThread(DownloadClickListener listener) {
		installer = listener.installer;
		installer.downloader = new FileDownloader(installer.context,
				new DownloadHandler(installer), installer.apkPath);
	}

	@Override
	public void run() {
		installer.downloader.download(installer.url);
	}
}
