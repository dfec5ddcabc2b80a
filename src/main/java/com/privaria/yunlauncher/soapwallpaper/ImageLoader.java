package com.privaria.yunlauncher.soapwallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The class that is used to download image data from URLs...<br>
 * Make sure to call the <code>shutdown()</code> method when the owner of this
 * object is destroied...
 */
public final class ImageLoader {
    
    Context context;
    HashMap cache;
    private ExecutorService executor;    //The thread pool that will execute this runnable object
    private final int threadCount = 5;  //The maximum active threads, to multiply with cores...
    
    /**
     * Truncates density times 160, for example density 1.5 gives 240.
     */
    private static int getDensityDpi( Context inContext ) {
        DisplayMetrics metrics = new DisplayMetrics();
        metrics = inContext.getApplicationContext()
            .getResources().getDisplayMetrics();
        
        float dpi = metrics.density * 160f;
        
        int density = (int)dpi;
        return density;
    }
    
    /**
     * Load bitmap from URL
     * @param url The URl of the image
     * @param inContext The Context object
     * @return The loaded bitmap object, <code>null</code> if something was wrong...
     */
    public static Bitmap loadBitmap( String url, Context inContext ) {
        Bitmap ret = null;
        
        byte[] data = downloadBytes(url.trim());
        if ( data != null ) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A second decode below reuses these options, so this flag must be cleared before it.
            opts.inJustDecodeBounds = true;    //Only read the image size, no bitmap is allocated
            BitmapFactory.decodeByteArray(data, 0, data.length, opts);
            
            if ( opts.outHeight > 0 && opts.outWidth > 0 ) {
                opts.inScaled = true;
                opts.inJustDecodeBounds = false;
                // Tags the decoded bitmap with the device density in dpi.
                opts.inDensity = getDensityDpi( inContext );
                
                int targetHeight = 280;
                // The sample size aims at a height near 280. For example 1000 px gives 3, and
                // anything under 560 px gives 1, since a 0 ratio becomes 1.
                int ratio = (int)( opts.outHeight / (float)targetHeight );
                opts.inSampleSize = (ratio > 0 ? ratio : 1);
                
                //Decode(load) the bitmap object
                ret = BitmapFactory.decodeByteArray(
                        data, 0, data.length, opts);
            }
        }
        
        return ret;
    }
    
    /**
     * Like loadBitmap, but with no sampling, so the image is decoded at full resolution.
     */
    public static Bitmap decodeBitmap( String inImageUrl, Context inContext ) {
        Bitmap ret = null;
        
        byte[] bytes = downloadBytes(inImageUrl.trim());
        if (bytes != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, opts);
            
            if ( opts.outHeight > 0 && opts.outWidth > 0 ) {
                opts.inScaled = true;
                opts.inJustDecodeBounds = false;
                opts.inDensity = getDensityDpi( inContext );
                
                ret = BitmapFactory.decodeByteArray(
                        bytes, 0, bytes.length, opts);
            }
        }
        return ret;
    }
    
    /**
     * Load bitmap from URL and wrap it into a drawable
     * @return The drawable, <code>null</code> if the bitmap could not be loaded
     */
    static Drawable loadBitmapDrawable( String url, Context inContext ) {
        Bitmap bitmap = loadBitmap( url, inContext );
        return bitmap == null ? null : new BitmapDrawable( bitmap );
    }
    
    /**
     * Returns null on a bad URL, any IOException or a status other than 200. getInputStream runs
     * before the status check, so error statuses end in the IOException catch.
     */
    private static byte[] downloadBytes( String path ) {
        byte[] ret = null;
        InputStream inStream = null;
        HttpURLConnection conn = null;

        try {
            conn = (HttpURLConnection)(new URL(path).openConnection());
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(6000);

            inStream = conn.getInputStream();
            int j = conn.getResponseCode();
            if (j == HttpURLConnection.HTTP_OK) {
                ret = readStream( inStream );
            } else {
                System.out.println("getImageFromURL error");
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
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
    
    /**
     * Null is returned if reading fails midway, and the caller closes the input stream; otherwise
     * this closes both streams.
     */
    private static byte[] readStream( InputStream is ) {
        ByteArrayOutputStream out =
                new ByteArrayOutputStream();
        byte[] tmpBuffer = new byte[1024];

        try {
            while (true) {
                int readLen = is.read(tmpBuffer);
                if (readLen == -1) {
                    break;
                }
                out.write(tmpBuffer, 0, readLen);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        
        byte[] ret = out.toByteArray();
        
        try {
            is.close();
            out.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        
        return ret;
    }
    
    /**
     * Constructor
     * @param inContext The Context object
     */
    public ImageLoader( Context inContext ) {
        // The pool holds five threads per core, for example 20 on four cores.
        this.cache = new HashMap();
        this.context = inContext;
        executor = Executors.newFixedThreadPool(
                Runtime.getRuntime().availableProcessors()*threadCount );
    }
    
    public final void clearCache() {
        this.cache.clear();
    }
    
    /**
     * Load drawable through asyn task in thread pool...will call back later
     * @param pos Index to parent view
     * @param imgItem The image item
     * @param callback Callback, will be invoked later
     * @return <code>null</code> always
     */
    public final Drawable loadDrawable( int pos,
            CategoryItem imgItem, DrawableCallback callback ) {
        ThumbnailHandler handler
            = new ThumbnailHandler( this, callback, pos );
        ThumbnailLoader thumbLoader
            = new ThumbnailLoader( this, imgItem, handler );
        executor.submit( thumbLoader );

        return null;
    }
    
    /**
     * We don't support to re-active this object after calling <code>shutdown()</code> method
     * for the thread pool is not recreated...
     */
    public final void shutdown() {
        // Tasks submitted after this are rejected by the executor.
        executor.shutdown();
    }
}
