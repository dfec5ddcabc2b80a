package com.privaria.yunlauncher.soapwallpaper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

/**
 * Runs on the UI thread after ImageLoadRunnable fills decodedBitmap. It sizes the view to the
 * item's target width, with the height keeping the aspect ratio, and scales the bitmap to that
 * size. It then caches the scaled copy in the view and sends message 1, carrying the size, to the
 * view's UI handler.
 */
final class ScaledBitmapUpdater implements Runnable {
    
    private ImageLoadRunnable loader;
    
    ScaledBitmapUpdater( ImageLoadRunnable task ) {
        loader = task;
    }
    
    @Override
    public final void run() {
        if (loader.decodedBitmap != null) {
            int w = loader.decodedBitmap.getWidth();
            int h = loader.decodedBitmap.getHeight();
            
            ViewGroup.LayoutParams lp = loader.view.getLayoutParams();
            lp.width = loader.item.getTargetWidth();
            // With a 200 target width and a 400x300 bitmap, the height is 200*300/400 = 150.
            lp.height = (loader.item.getTargetWidth() * h / w);
            loader.view.setLayoutParams(lp);
            
            loader.thumbnail = Bitmap.createScaledBitmap(
                    loader.decodedBitmap, lp.width,
                    h * lp.width / w, false);
            loader.view.cacheBitmap( loader.thumbnail );
            // Recycled after scaling, so decodedBitmap must not be used after this point. At the
            // target width already, the scaled copy is the decoded bitmap itself, which is kept.
            if (loader.thumbnail != loader.decodedBitmap) loader.decodedBitmap.recycle();
            loader.decodedBitmap = null;
            loader.view.setAdjustViewBounds(true);

            Handler uiHandler = loader.view.getUiHandler();
            Message message =
                    uiHandler.obtainMessage( 1, lp.width, lp.height, loader.view );
            uiHandler.sendMessage(message);
        }
    }
}
