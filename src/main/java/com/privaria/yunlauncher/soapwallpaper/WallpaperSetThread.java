package com.privaria.yunlauncher.soapwallpaper;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

/**
 * Sets a bitmap as the system wallpaper on its own thread. Afterwards it sends empty message 1 to
 * the handler and deletes the temp file.
 */
final class WallpaperSetThread extends Thread {
    
    private final Bitmap bitmap;
    private final Handler handler;
    private final Context context;
    private final File tempFile;

    public WallpaperSetThread( Bitmap bitmap, Handler handler, Context context, File tempFile ) {
        this.bitmap = bitmap;
        this.handler = handler;
        this.context = context;
        this.tempFile = tempFile;
    }

    @Override
    public final void run() {
        try {
            // An IOException is swallowed, so the handler gets the same message on success and
            // failure.
            WallpaperManager.getInstance(context).setBitmap(bitmap);
        } catch (IOException e) {
        } finally {
            // Sent on every path, before the temp file is removed; the delete result is not
            // checked.
            handler.sendEmptyMessage(1);
            tempFile.delete();//del file
        }
    }
    
}
