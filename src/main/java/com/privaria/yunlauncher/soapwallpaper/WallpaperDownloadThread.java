package com.privaria.yunlauncher.soapwallpaper;

import com.privaria.yunlauncher.FileDownloader;

/**
 * Downloads the chosen wallpaper to its local path off the UI thread; DownloadResultHandler gets
 * the progress. The downloader is made before the thread starts, so the cancel button can stop it.
 */
final class WallpaperDownloadThread extends Thread {
	private DownloadConfirmListener listener;

	WallpaperDownloadThread(DownloadConfirmListener listener) {
		this.listener = listener;
		WallpaperDownloader downloader = listener.downloader;
		downloader.fileDownloader = new FileDownloader(downloader, downloader.downloadHandler,
				downloader.localPath);
	}

	public void run() {
		listener.downloader.fileDownloader.download(listener.url);
	}
}
