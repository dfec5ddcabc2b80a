/*
 * Downloads one online wallpaper image and reports the outcome to the activity's delayed handler.
 * Mode 0 fetches the full image into a download folder on external storage, records it as an
 * installed wallpaper, inserts it into the media store and broadcasts a reload. Mode 1 caches the
 * preview image in the app's files folder, where the adapter looks for it. An existing decodable
 * file ends either mode early. The codes sent are 7 for done, 8 for already present, 9 for preview
 * ready and 10 for a failed write.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.privaria.yunlauncher.soapwallpaper.WallpaperDetail;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

final class WallpaperDownloadTask implements Runnable {
  private ImageLoader downloader;
  private WallpaperLoadPageViewGroup pageView;
  private WallpaperItem item;
  private ArrayList addedItems;
  private String url;
  private Bitmap bitmap;
  /**
   * Only 0 and 1 select a URL and a folder.
   */
  private int mode;
  
  public WallpaperDownloadTask(ImageLoader imageLoader, WallpaperLoadPageViewGroup pageView, 
                               WallpaperItem item, int mode) {
    downloader = imageLoader;
    addedItems = new ArrayList();
    this.pageView = pageView;
    this.item = item;
    this.mode = mode;
    // 0：下载原图到SD卡；1：缓存预览图到程序目录
    if (this.mode == 0) {
      url = item.soapWallpaper.getImageUrl();
    } else if (this.mode == 1) {
      url = item.soapWallpaper.getPreviewUrl();
    }
    
  }
  
  @Override
  public final void run() {
    String name = url;
    if (url != null && url.length() != 0) {
      // The name is the last URL segment, so two URLs that end in the same name share one file.
      name = url.substring(url.lastIndexOf("/") + 1); 
    }
    
    String path = "";
    if (mode == 0) {
      path = Environment.getExternalStorageDirectory().getPath() 
          + File.separator + "yunlauncher" + File.separator + "download_wallpaper";
    } else if (mode == 1) {
      path = pageView.getContext().getFilesDir().getPath() 
          + File.separator + "yunlauncher" + File.separator + "wallpaper";
    }
    // Sets the directory on the shared downloader; mkdirs creates missing parents and does nothing
    // when the folder already exists.
    downloader.downloadDir = new File(path);
    downloader.downloadDir.mkdirs();
    
    File file = new File(downloader.downloadDir, name);
    boolean imageCorrupt = false;
    
    boolean exists = file.exists() && !file.isDirectory();
    if (exists) {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inJustDecodeBounds = true;
      // Bounds-only decode reads just the header. A truncated or non-image file leaves
      // non-positive dimensions and falls through to a fresh download.
      BitmapFactory.decodeFile(file.getPath(), options);
      
      boolean decodable = options.outHeight > 0 && options.outWidth > 0;
      
      if (decodable) {
        if (mode == 0) {
          // Message 8 tells the user the image is already there; no new record is added.
          pageView.activity.delayedHandler.sendEmptyMessage(8);
          return;
        } else {
          if (mode == 1) {
            // An existing preview needs no message.
            return;
          }
        }
      }
    }
    
    bitmap = ImageLoader.downloadBitmap(url);
    file = new File(downloader.downloadDir, name);
    
    long imageSize = 0;
    try (OutputStream writer = new BufferedOutputStream(new FileOutputStream(file))) {
      // Re-encodes the downloaded image as lossless PNG whatever its source format; the quality
      // value 100 is ignored for PNG.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, writer);
      writer.flush();
      writer.close();
      // Length is read after close so it covers the flushed file; it stays 0 if writing failed.
      imageSize = file.length();
    } catch (Exception e) {
      e.printStackTrace();
      // Any exception while writing marks the image as corrupt.
      imageCorrupt = true;
    }
    
    if (mode == 0) {
      if (imageCorrupt) {
        pageView.activity.delayedHandler.sendEmptyMessage(10);
        return;
      }
      
      if (file.exists() && !file.isDirectory()) {
        WallpaperDetail wallpaper = new WallpaperDetail();
        // Full path and thumbnail path point to the same downloaded file.
        wallpaper.source = 3;
        wallpaper.filePath = file.getPath();
        wallpaper.thumbnailPath = file.getPath();
        wallpaper.shakeFlag = 1;
        addedItems.add(wallpaper);
        // addedItems is a fresh list for each task, so only this one wallpaper is saved.
        WallpaperModel.saveWallpapers(addedItems, pageView.getContext());
        
        pageView.activity.installedWallpapers.clear();
        WallpaperModel.loadSoapWallpapers(pageView.activity.installedWallpapers, pageView.getContext());
        Intent i = new Intent("com.privaria.yunlauncher.reloadwallpaper");
        pageView.getContext().sendBroadcast(i);
      }
      ContentResolver resolver = pageView.getContext().getContentResolver();
      int[] orientation = new int[1];
      ImageLoader.insertImage(resolver, name, imageSize, downloader.downloadDir.getPath(), name, orientation);
      
      // Flags the activity for a later refresh; message 7 then shows the done toast and refreshes
      // downloadPages if they are visible.
      pageView.activity.pendingRefresh = true;
      pageView.activity.delayedHandler.sendEmptyMessage(7);
    } else if (mode == 1) {
      if (imageCorrupt) {
        pageView.activity.delayedHandler.sendEmptyMessage(10);
      }
      
      // Sent even after a failed write, so the adapter redraws in either case.
      pageView.activity.delayedHandler.sendEmptyMessage(9);
    }
    
    Log.d("yuyang", "download" + name.substring(name.lastIndexOf("/") + 1));
  }
}
