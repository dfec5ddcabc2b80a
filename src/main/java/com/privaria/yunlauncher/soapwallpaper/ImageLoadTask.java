/*
 * AsyncTask that downloads an ImageItem's image with ImageLoader.loadBitmap in the background. On
 * the UI thread, it hides the downloader's progress and, unless the task was cancelled or the
 * download failed, stores the bitmap as the preview for its position and shows it.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.graphics.Bitmap;
import android.os.AsyncTask;

final class ImageLoadTask extends AsyncTask {
    
    private ImageItem item;
    private WallpaperDownloader downloader;
    private int position;
    
    ImageLoadTask( WallpaperDownloader wd, ImageItem inItem, int pos ) {
        downloader = wd;
        item = inItem;
        position = pos;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Bitmap ret = null;
        if (item != null && !isCancelled()) {
            // The downloader is passed as the Context argument.
            ret = ImageLoader.loadBitmap(item.getImageUrl(), downloader);
            // A second check discards a bitmap finished after the task was cancelled during the
            // download.
            if (isCancelled() || ret == null) {
                ret = null;
            }
        }

        return ret;
    }

    @Override
    protected final void onPostExecute(Object result) {
        Bitmap bitmap = (Bitmap)result;
        // Progress is hidden on every completion, including failure.
        downloader.showProgress(false);
        if (bitmap != null && !isCancelled()) {
            downloader.addPreviewImage( position, bitmap );
            downloader.previewImage.setImageBitmap(bitmap);
        }
    }
}
