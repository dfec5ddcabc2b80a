/*
 * Reacts to events from the wallpaper scroll view on behalf of WallpaperDownloader. A selection
 * shows the selected tile's image in the preview, either from bitmapCache or through a new
 * ImageLoadTask, and sets the download button by whether the file already exists. Reaching the end
 * loads the next page. Scrolling reloads visible tiles and recycles hidden ones from imageCache.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.privaria.yunlauncher.R;

final class WallpaperScrollListener implements ViewActionListener {
	
	private WallpaperDownloader downloader;

	WallpaperScrollListener(WallpaperDownloader downloader) {
		this.downloader = downloader;
	}


	public final void onScrollToStart() {
		Log.d("LazyScroll", "Scroll to top");
	}

	public final void onViewClicked(View v) {
		if (v == null) {
			return;
		}
		// The selected view is read from the scroll view, not from v, so it must be set before
		// this call, as ScrollSettleHandler does.
		FlowView selected = (FlowView) downloader.scrollView.getSelectedView();

		downloader.showProgress(true);
		Bitmap b = (Bitmap) downloader.bitmapCache.get(selected.getLoader().getImageId());
		if (b != null) {
			downloader.previewImage.setImageBitmap(b);
			downloader.showProgress(false);
		} else {
			// Only one page load runs at a time: a running task is cancelled before its
			// replacement is created.
			if (downloader.pageLoader != null
					&& downloader.pageLoader.getStatus() == AsyncTask.Status.RUNNING) {
				downloader.pageLoader.cancel(true);
			}
			downloader.pageLoader = null;
			downloader.pageLoader = new ImageLoadTask(downloader, selected.getLoader()
					.getImageInfo(), selected.getLoader().getImageId());

			// After a recorded load failure, the new task is kept but not started, and the spinner
			// is hidden.
			if (downloader.loadFailed) {
				Log.d("jsmith", "error!!!0001");
				downloader.showProgress(false);
			} else {
				downloader.pageLoader.execute();
			}
		}
		String dlName = selected.getLoader().getDownloadName();
		dlName = WallpaperDownloader.getWallpaperFilePath(dlName);
		if (WallpaperModel.hasWallpaperFile(downloader, dlName)) {
			downloader.downloadButton.setEnabled(false);
			downloader.downloadButton.setText(R.string.already_download);
			downloader.downloadButton.setBackgroundResource(R.drawable.wallpaper_dl_buton_disable);
		} else {
			downloader.downloadButton.setEnabled(true);
			downloader.downloadButton.setText(R.string.download_image);
			downloader.downloadButton.setBackgroundResource(R.drawable.wallpaper_dl_btn);
		}
	}

	public final void onScrollToEnd() {
		// The page index is advanced before the request, so from page 2 the next call asks for
		// page 3.
		downloader.pageIndex = downloader.pageIndex + 1;
		WallpaperDownloader.addPageItems(downloader, downloader.pageIndex, downloader.columnCount);
	}

	public final void onScrolled() {
		Rect viewRect = new Rect();
		Rect rect = new Rect(downloader.scrollView.getScrollX(),
				downloader.scrollView.getScrollY(), downloader.scrollView.getScrollX()
						+ downloader.scrollView.getWidth(), downloader.scrollView.getScrollY()
						+ downloader.scrollView.getHeight());
		// Visits view ids 1 to loadedCount in imageCache. Views intersecting the visible rect
		// reload a missing bitmap; the others are recycled to free memory.
		for (int i = 1; i <= downloader.loadedCount; i++) {
			FlowView iv = (FlowView) downloader.imageCache
					.get(Integer.valueOf(i));
			if (iv != null) {
				iv.getHitRect(viewRect);
				if (Rect.intersects(rect, viewRect)) {
					if (iv.bitmap == null) {
						iv.checkReload();
					}

				} else {
					iv.checkRecycle();
				}
			}
		}
	}
}
