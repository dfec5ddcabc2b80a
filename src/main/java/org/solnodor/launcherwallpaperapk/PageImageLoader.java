/*
 * Produces the thumbnail bitmap for one cell of the page being loaded and hands it to the
 * activity's swing handler. Local and directory items are decoded through
 * WallpaperListModel.loadThumbnail. Online items use a file in the loader's wallpaper folder,
 * named after the last segment of the thumbnail URL; when that file is missing or empty, the image
 * is downloaded and written there as PNG. Unless the loader was cancelled in the meantime, the
 * result is sent as a ThumbHolder in message 0.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

final class PageImageLoader implements Runnable {
  private WallpaperImageLoader loader;
  private WallpaperLoadPageViewGroup pageView;
  private Context context;
  /**
   * Index into pageView.items of the wallpaper to load.
   */
  private int pageIndex;
  /**
   * Cell position within the displayed page, counted from 0.
   */
  private int slot;
  private WallpaperItem item;
  private Bitmap bitmap;
  
  PageImageLoader(WallpaperImageLoader imageLoader, WallpaperLoadPageViewGroup pageView, 
                  int pageIndex, int slot) {
    loader = imageLoader;
    this.pageView = pageView;
    context = pageView.getContext();
    this.pageIndex = pageIndex;
    this.slot = slot;
    // The item is taken at construction, so later changes to pageView.items do not alter what this
    // task loads.
    item = (WallpaperItem) pageView.items.get(pageIndex);
  }
  
  @Override
  public final void run() {
    bitmap = null;
    // 101、104：本地或目录中的图片；102：在线壁纸；103：无来源
    if (item.kind == WallpaperItem.KIND_FILE_LOCAL || item.kind == WallpaperItem.KIND_DIR) {
      ContentResolver resolver = pageView.getContext().getContentResolver();
      bitmap = WallpaperListModel.loadThumbnail(item, resolver, false);
    } else if (item.kind == WallpaperItem.KIND_FILE_ONLINE) {
      String path = item.soapWallpaper.getThumbnailUrl();
      String name = path;
      if (path != null && path.length() != 0) {
        // A path ending in /thumb/a1.png gives a1.png as the cache file name; a path with no slash
        // keeps its whole text.
        name = path.substring(path.lastIndexOf("/") + 1); 
      }
      
      String wallpaperpath = context.getFilesDir().getPath() 
          + File.separator + "yunlauncher" + File.separator + "wallpaper";
      File cacheFile = new File(loader.wallpaperDir, name);
      
      // 已缓存的缩略图直接从文件读取
      if (cacheFile.exists() && !cacheFile.isDirectory() && cacheFile.length() > 0) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        bitmap = BitmapFactory.decodeFile(cacheFile.getPath());
      } else {
        bitmap = WallpaperImageLoader.downloadThumbnail(item.soapWallpaper.getThumbnailUrl());
        
        File file = new File(loader.wallpaperDir, name);
        try (OutputStream writer = new BufferedOutputStream(new FileOutputStream(file))) {
          bitmap.compress(Bitmap.CompressFormat.PNG, 100, writer);
          writer.flush();
          writer.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      
    } else if (item.kind == WallpaperItem.KIND_USERDEFINED) {
      Log.d("yuyang", "LOAD_FROM_NULL");
    }
    
    // Checked only after loading, so a cancel that arrives during a slow download drops the
    // result. The holder records currentLoadPage at send time, which lets the receiver tell which
    // page the bitmap belongs to.
    if (!loader.cancelled) {
      ThumbHolder holder = new ThumbHolder();
      holder.page = pageView.currentLoadPage;
      holder.slot = slot;
      holder.bitmap = bitmap;
      holder.item = item;
      Message message = pageView.activity.swingHandler.obtainMessage(0, holder);
      pageView.activity.swingHandler.sendMessage(message);
    }
  }
}
