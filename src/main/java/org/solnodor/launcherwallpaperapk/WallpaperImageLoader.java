/*
 * Schedules thumbnail, sync and delete work for the wallpaper pages on one static fixed-size
 * thread pool that all instances share, with nine threads per available processor. loadPage queues
 * one PageImageLoader per cell of the page being loaded. The static helpers fetch bytes over HTTP
 * and decode them into reduced thumbnails. The pool is created lazily by the constructor or any
 * submit method and torn down by shutdown; the next submit after a shutdown creates it again.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.privaria.yunlauncher.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class WallpaperImageLoader {
  /**
   * Static, so every loader instance and every page share the same threads until shutdown.
   */
  private static ExecutorService executor;
  /**
   * With 4 cores the pool has 36 threads.
   */
  private final int threadsPerCore = 9;
  
  private File tempDir;
  /**
   * Cache folder for online thumbnails; PageImageLoader builds its cache file paths in it.
   */
  File wallpaperDir;
  
  /**
   * Set to false only in the constructor, so once cancelled, a loader stays cancelled and a new
   * instance is needed to load results again.
   */
  boolean cancelled;
  
  public WallpaperImageLoader(Context context) {
    cancelled = false;
    
    if (executor == null) {
      int cores = Runtime.getRuntime().availableProcessors();
      executor = Executors.newFixedThreadPool(cores * threadsPerCore);
    }
    
    tempDir = context.getFilesDir();
    String path = tempDir.getPath() + "/temp_wallpaper";
    tempDir = new File(path);
    tempDir.mkdirs();
    
    String wallpaperpath = context.getFilesDir().getPath() 
        + File.separator + "yunlauncher" + File.separator + "wallpaper";
    wallpaperDir = new File(wallpaperpath);
    wallpaperDir.mkdirs();
  }
  
  /**
   * Returns null when the download fails or the bytes have no decodable size.
   */
  static Bitmap downloadThumbnail(String urlString) {
    Bitmap bitmap = null;
    byte[] data = downloadBytes(urlString.trim());
    if (data != null) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // The first pass reads only the dimensions, so the sample size can be chosen before any
      // pixels are allocated.
      BitmapFactory.decodeByteArray(data, 0, data.length, options);
      
      if (options.outHeight > 0 && options.outWidth > 0) {
        options.inScaled = true;
        // Uses the smaller of the width and height ratios to a 172 by 152 cell, with a minimum of
        // 1. For 1080 by 960 both ratios are 6; the decoder rounds that down to the power of two
        // 4, giving 270 by 240. A 100 by 100 image gives 0, which is clamped to 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / 172, options.outHeight / 152));
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
      }
    }
    return bitmap;
  }
  
  /**
   * Copies the stream into memory in 1 KB chunks and returns null if a read fails. It closes the
   * input only on success, and downloadBytes also closes it in its finally block.
   */
  private static byte[] readAll(InputStream input) {
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    byte[] buffer = new byte[1024];
    int len=0;
    try {
      while((len=input.read(buffer))!= -1) {
        output.write(buffer, 0, len);
      }
      output.flush();
    }  catch  (IOException ex) {
      ex.printStackTrace();
      return null;
    }
    byte[] data = output.toByteArray();
    try {
      input.close();
      output.close();
    }  catch  (IOException ex) {
      ex.printStackTrace();
    }
    return data;
  }

  public static void shutdown() {
    if (executor != null) {
      // shutdownNow interrupts running tasks and drops queued ones; clearing the field lets the
      // next submit build a new pool.
      executor.shutdownNow();
      executor = null;
    }
  }
  
  /**
   * Returns the whole response body, or null for a malformed URL, an I/O error or a status other
   * than 200.
   */
  static byte[] downloadBytes(String urlString) {
    URL url;
    byte[] data = null;
    
    InputStream input = null;
    HttpURLConnection httpURLConnection = null;
    try {
      url = new URL(urlString);
      httpURLConnection = (HttpURLConnection) url.openConnection(); 
      httpURLConnection.setDoInput(true);
      httpURLConnection.setRequestMethod("GET"); 
      // Only the connect phase is limited; no read timeout is set here.
      httpURLConnection.setConnectTimeout(4000); //4秒超时.
      input = httpURLConnection.getInputStream(); 
      if (httpURLConnection.getResponseCode() == 200) {  
        data = readAll(input);
      } else {  
        System.out.println("getImageFromURL error");
      }  
    } catch (MalformedURLException e) {  
      e.printStackTrace();
    } catch (IOException e) {  
      e.printStackTrace();
    }
    finally
    {
      if (httpURLConnection != null)
      {
        httpURLConnection.disconnect();
      }
      if (input != null) {
        try {
          input.close();
        } catch (IOException ex) {
          ex.printStackTrace();
        }
      }
    }
    return data;
  }
  
  public final void cancel() {
    cancelled = true;
  }
  
  /**
   * Queues a SyncTask over the given items on the shared pool.
   */
  public final void addItems(ArrayList items, WallpaperLoadPageViewGroup pageView) {
    SyncTask task = new SyncTask(this, items, pageView);
    if (executor == null) {
      int cores = Runtime.getRuntime().availableProcessors();
      executor = Executors.newFixedThreadPool(cores * threadsPerCore);
    }
    
    executor.submit(task);
  }
  
  /**
   * Queues one PageImageLoader for each item of pageView.currentLoadPage, whose items occupy
   * pageSize consecutive indexes. With pageSize 9, page 2 and 20 items, only offsets 18 and 19 are
   * queued, in cells 0 and 1.
   */
  public final void loadPage(WallpaperLoadPageViewGroup pageView) {
    WelcomActivity activity = pageView.activity;
    // Progress spinners are shown in the child view of the page currently displayed.
    int pageNumber = pageView.getCurrentPage();
    int offset = pageView.currentLoadPage * pageView.pageSize;
    int tail = offset + pageView.pageSize;
    if (tail > pageView.items.size()) {
      tail = pageView.items.size();
    }
    
    if (executor == null) {
      int cores = Runtime.getRuntime().availableProcessors();
      executor = Executors.newFixedThreadPool(cores * threadsPerCore);
    }
    
    int point = 0;
    while (offset < tail) {
      Log.d("yuyang", "point:" + point);
      ((ViewGroup)((ViewGroup)pageView.getChildAt(pageNumber))
          .getChildAt(point)).findViewById(R.id.progressBar1).setVisibility(View.VISIBLE);
      PageImageLoader task = new PageImageLoader(this, pageView, offset, point);
      // Each queued item is also appended to activity.imageItems, in queue order.
      activity.imageItems.add(pageView.items.get(offset));
      executor.submit(task);
      offset++;
      point++;
    }
  }
  
  /**
   * Queues a WallpaperDeleteTask over the list on the shared pool.
   */
  public final void deleteItems(ArrayList list, WallpaperLoadPageViewGroup pageView) {
    WallpaperDeleteTask task = new WallpaperDeleteTask(this, list, pageView);
    if (executor == null) {
      int cores = Runtime.getRuntime().availableProcessors();
      executor = Executors.newFixedThreadPool(cores * threadsPerCore);
    }
    
    executor.submit(task);
  }
}
