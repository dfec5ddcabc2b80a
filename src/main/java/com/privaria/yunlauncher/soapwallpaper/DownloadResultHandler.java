/*
 * Runs on the downloader's handler and turns download messages into UI changes. Message 1 updates
 * the progress dialog as a percentage. Message 2 finishes a completed download: it writes a
 * downscaled PNG thumbnail, records the wallpaper through WallpaperModel and bumps a filename
 * counter in preferences. Message 3 reports failure. The progress dialog and both file paths are
 * WallpaperDownloader fields, and they must be set before these messages arrive.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.privaria.yunlauncher.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

final class DownloadResultHandler extends Handler {

	private WallpaperDownloader downloader;

	DownloadResultHandler(WallpaperDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void handleMessage(Message msg) {
		Thread thread = Thread.currentThread();
		if (!thread.isInterrupted()) {
			switch (msg.what) {
			case 1:
				// Integer percentage from the file downloader's counters, e.g. 512000 of 2048000
				// bytes gives 51200000 / 2048000 = 25.
				int count = downloader.fileDownloader.getDownloadedBytes() * 100
						/ downloader.fileDownloader.getTotalLength();
				downloader.progressDialog.setProgress(count);
				break;

			case 2:
				downloader.progressDialog.dismiss();
				ArrayList<WallpaperDetail> detailList;
				SharedPreferences prefs = downloader
						.getSharedPreferences("pref_localbmp",
								Context.MODE_PRIVATE);
				int fileIndex = prefs.getInt("pref_int_bmpfilename",
						0);
				Bitmap bm = null;
				File file = new File(downloader.smallLocalPath);
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at one eighth of each dimension, so a 1600x1200 image becomes a
					// 200x150 thumbnail before it is written as PNG to smallLocalPath.
					options.inSampleSize = 8;
					bm = BitmapFactory.decodeFile(downloader.localPath,
							options);

					if (bm == null) {
						downloader.showToast(downloader
								.getString(R.string.wm_download_failed));
						// This break leaves the switch, so a failed decode skips the counter
						// increment, the success toast and the button update.
						break;
					}
					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(file));
					bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
					bm.recycle();
					bos.flush();
					bos.close();
					detailList = new ArrayList<WallpaperDetail>();
					WallpaperDetail detail = new WallpaperDetail();
					detail.source = 3;
					detail.filePath = downloader.localPath;
					detail.thumbnailPath = file.getPath();
					detail.shakeFlag = 1;
					detailList.add(detail);
					// The full-size path is stored as filePath and the thumbnail file as thumbnailPath.
					WallpaperModel.saveWallpapers(detailList, downloader);
				} catch (Exception e) {
					e.printStackTrace();
					downloader.showToast(downloader
							.getString(R.string.wm_download_failed));
					if (bm != null && !bm.isRecycled()) {
						bm.recycle();
					}
					break;
				}

				// next set default filename
				SharedPreferences.Editor editor = prefs
						.edit();
				// Only reached after the thumbnail and the record are saved; the pre-increment
				// stores the next index, e.g. 4 becomes 5.
				editor.putInt("pref_int_bmpfilename", ++fileIndex);
				editor.commit();

				downloader.showToast(downloader
						.getString(R.string.wm_download_over));

				// Re-checks the currently selected tile's image so the download button is disabled
				// once that file exists locally.
				String path = ((FlowView) downloader.scrollView
						.getSelectedView()).getLoader().getImageInfo().getImageUrl();
				path = WallpaperDownloader.getWallpaperFilePath(path);
				if (WallpaperModel.hasWallpaperFile(downloader, path)) {
					downloader.downloadButton.setEnabled(false);
					downloader.downloadButton
							.setBackgroundResource(R.drawable.wallpaper_dl_buton_disable);
					downloader.downloadButton
							.setText(R.string.already_download);
				}
				break;

			case 3:
				downloader.progressDialog.dismiss();
				downloader.showToast(downloader
						.getString(R.string.wm_download_failed));
				break;
			}
		}
	}
}
