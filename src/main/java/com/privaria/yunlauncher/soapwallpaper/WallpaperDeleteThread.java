package com.privaria.yunlauncher.soapwallpaper;

/**
 * Deletes the selected local wallpapers off the UI thread, then tells LocalBmpAdd's handler (what
 * 1), which closes the progress dialog and the screen.
 */
final class WallpaperDeleteThread extends Thread {
	private LocalBmpAdd owner;

	WallpaperDeleteThread(LocalBmpAdd owner) {
		this.owner = owner;
	}

	public void run() {
		try {
			LocalBmpAdd.deleteSelected(owner);
		} finally {
			owner.handler.sendEmptyMessage(1);
		}
	}
}
