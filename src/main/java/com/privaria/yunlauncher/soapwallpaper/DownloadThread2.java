package com.privaria.yunlauncher.soapwallpaper;

import com.privaria.yunlauncher.FileDownloader;

/**
 * Downloads the chosen wallpaper to its local path off the UI thread; DownloadResultHandler gets
 * the progress. The downloader is made before the thread starts, so the cancel button can stop it.
 */
final class DownloadThread2 extends Thread {
	private DownloadConfirmListener listener;

	DownloadThread2(DownloadConfirmListener listener) {
		this.listener = listener;
		WallpaperDownloader downloader = listener.downloader;
		downloader.wallpaperInfo = new FileDownloader(downloader, downloader.cacheHandler,
				downloader.localPath);
	}

	public void run() {
		listener.downloader.wallpaperInfo.download(listener.url);
	}
}
