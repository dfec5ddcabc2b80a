/*
 * Loads a theme thumbnail for a FlowViewVertical on a pool thread. The source is tried in this
 * order: a local file path, then an app resource id, then a URL. The decoded result is left in
 * decodedBitmap, and a ScaledBitmapUpdater is posted to the UI thread, which reads decodedBitmap,
 * view and item from this object. Those fields must therefore be set before the post.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

final class ImageLoadRunnable implements Runnable {
    
    private ImageTaskExecutor host;
    /**
     * view, thumbnail, item and decodedBitmap are package-private so ScaledBitmapUpdater can read
     * and clear them.
     */
    FlowViewVertical view;
    Bitmap thumbnail;
    ThemeImageSource item;
    Bitmap decodedBitmap;
    private Context context;

    ImageLoadRunnable( ImageTaskExecutor host, FlowViewVertical view ) {
        this.host = host;
        this.view = view;
        // The item and context are captured once here, so a later change to the view's loader is
        // not seen by this run.
        item = view.getLoader();
        context = view.getContext();
    }

    /**
     * On an IOException mid-read, null is returned and the caller closes the input stream; otherwise
     * this closes it.
     */
    private static byte[] readStream( InputStream inStream ) {
        ByteArrayOutputStream outStream =
                new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        try {
            while (true) {
                // Reads in 1024-byte chunks until read returns -1 at end of stream.
                int readLength = inStream.read(buffer);
                if (readLength == -1) {
                    break;
                }
                outStream.write(buffer, 0, readLength);
            }
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        
        byte[] ret = outStream.toByteArray();
        
        try {
            inStream.close();
            outStream.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        
        return ret;
    }
    
    private static byte[] downloadBytes( String path ) {
        byte[] ret = null;
        InputStream inStream = null;
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection) new URL(path).openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            // Only the connect timeout is set, at 6 seconds; no read timeout is set here.
            conn.setConnectTimeout(6000);

            // For status codes of 400 and above, getInputStream throws, so those cases end in the
            // IOException catch; other non-200 codes reach the else branch.
            inStream = conn.getInputStream();
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                ret = readStream( inStream );
            } else {
                System.out.println("getImageFromURL error");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, and closes the stream again even after readStream has closed it.
            if (conn != null) {
                conn.disconnect();
            }

            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return ret;
    }

    @Override
    public final void run() {
        Bitmap bitmap = null;
        // With no item, nothing is decoded or posted.
        if (item != null) {
            
            // A file path takes precedence over a resource or URL; if the file does not exist,
            // decodedBitmap is left unset and the posted updater finds it null.
            if (item.getFilePath() != null) {
                File mySysFile = new File(item.getFilePath());
                if (mySysFile.exists()) {
                    BitmapFactory.Options opt =
                        new BitmapFactory.Options();
                    opt.inJustDecodeBounds = true;
                    // A bounds-only decode returns null, so thumbnail is null here; only opt's
                    // outWidth and outHeight are filled in.
                    thumbnail = BitmapFactory.decodeFile(
                            item.getFilePath(), opt);

                    // An unreadable file ends the run without posting any update.
                    if (opt.outHeight <= 0 || opt.outWidth <= 0) {
                        return;
                    }
                    opt.inScaled = true;

                    int w = opt.outWidth;
                    int h = opt.outHeight;

                    // Decodes at 1/n of the size, n the whole times the target size fits in the
                    // file's: a 1600x1200 file for 200x150 gives 1/8, 200x150.
                    opt.inSampleSize = Math.min(w / item.getTargetWidth(),
                            h / item.getTargetHeight());
                    opt.inJustDecodeBounds = false;

                    decodedBitmap = BitmapFactory
                            .decodeFile(item.getFilePath(),
                                    opt);
                }
            } else {
                
                // A nonzero resource id is used before the URL.
                if ( item.getResourceId() != 0 ) {
                    bitmap =
                        BitmapFactory.decodeResource(
                            item.getResources(), item.getResourceId() );
                } else {
                    byte[] bytes = downloadBytes(
                            item.getUrl().trim());
                    if (bytes != null) {
                        BitmapFactory.Options opt =
                            new BitmapFactory.Options();
                        opt.inJustDecodeBounds = true;
                        BitmapFactory.decodeByteArray(bytes, 0,
                                bytes.length, opt);

                        if (opt.outHeight > 0
                                && opt.outWidth > 0) {
                            opt.inScaled = true;

                            // No inSampleSize is set on this path, so the image is decoded at full
                            // size; ScaledBitmapUpdater later scales it to the target width.
                            opt.outHeight = 152;
                            opt.outWidth = 172;
                            opt.inJustDecodeBounds = false;

                            bitmap = BitmapFactory.decodeByteArray(
                                            bytes, 0,
                                            bytes.length, opt);
                        }
                    }
                }
                // Both the resource and URL paths end here; the value is null when the download or
                // decode failed.
                decodedBitmap = bitmap;
            }

            ((Activity)context).runOnUiThread(
                    new ScaledBitmapUpdater( this ));
        }
    }
    
}
