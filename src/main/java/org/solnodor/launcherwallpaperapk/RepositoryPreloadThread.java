/*
 * Warms thumbnails for the whole repository in the background. It first calls loadThumbnail with
 * its flag set to true for each top-level wallpaper entry, then does the same for the children of
 * each entry.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.ContentResolver;

final class RepositoryPreloadThread extends Thread {
  private WallpaperListModel repository;
  
  RepositoryPreloadThread(WallpaperListModel repository) {
    this.repository = repository;
  }
  
  @Override
  public final void run() {
    ContentResolver resolver = repository.app.getContentResolver();
    
    try {
      for (int k = 0; k < repository.wallpapers.size(); k++) {
        WallpaperListModel.loadThumbnail((WallpaperItem) repository.wallpapers.get(k), resolver, true);
        // Pauses 10 ms per item, so 50 items add about half a second.
        Thread.sleep(10);
      }
      
      for (int i = 0; i < repository.wallpapers.size(); i++) {
        WallpaperItem folder = (WallpaperItem) repository.wallpapers.get(i);
        // Starts at index 1, so the first child of each entry is skipped.
        for (int j = 1; j < folder.items.size(); j++) {
          WallpaperItem item = (WallpaperItem) folder.items.get(j);
          WallpaperListModel.loadThumbnail(item, resolver, true);
          Thread.sleep(10);
        }
      }
    } catch (InterruptedException iex) {
      iex.printStackTrace();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
