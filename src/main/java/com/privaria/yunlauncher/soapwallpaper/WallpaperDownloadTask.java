package com.privaria.yunlauncher.soapwallpaper;

import android.os.AsyncTask;
import android.widget.Toast;

import com.privaria.yunlauncher.R;

/**
 * 在后台加载壁纸列表数据，并显示进度
 */
final class WallpaperDownloadTask extends AsyncTask {

	private WallpaperDownloader owner;

	WallpaperDownloadTask(WallpaperDownloader owner) {
		this.owner = owner;
	}

	/**
	 * Cancellation is checked only before the load starts; a load already running completes.
	 */
	protected final Object doInBackground(Object params[]) {
		if (!isCancelled()) {
			WallpaperDownloader.loadWallpaperList(owner);
		}
		return null;
	}

	protected final void onPostExecute(Object result) {
		// Progress is hidden first, even after cancellation.
		owner.showProgress(false);
		if (!isCancelled()) {
			// A missing or empty source shows an error toast and closes the screen. Otherwise the
			// current page's thumbnails load, downloading is enabled and the first one is selected.
			if (owner.wallpaperSource == null || owner.wallpaperSource.getItems() == null
					|| owner.wallpaperSource.getItems().size() == 0) {
				Toast.makeText(owner, R.string.acess_server_error, 5).show();
				owner.finish();
			} else {
				WallpaperDownloader.addPageItems(owner, owner.pageIndex, owner.columnCount);
				owner.scrollView.initContent();
				owner.downloadButton.setEnabled(true);
				owner.downloadButton.setBackgroundResource(R.drawable.wallpaper_dl_btn);
				owner.scrollView.scrollToFirstChild();
			}
		}
		
	}

	protected final void onPreExecute() {
		owner.showProgress(true);
	}
}
