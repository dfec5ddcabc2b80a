/*
 * Removes the given items from the installed-wallpaper store on an executor thread. Each item's
 * file path is matched against the activity's installedWallpapers, and each match with a non-null
 * id is deleted from WallpaperProvider by its id URI. Afterwards installedWallpapers is reloaded
 * from WallpaperModel and a reload intent is broadcast so listeners refresh.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;

import com.privaria.yunlauncher.soapwallpaper.WallpaperDetail;

import java.util.ArrayList;

final class WallpaperDeleteTask implements Runnable {
  private WallpaperImageLoader loader;
  private WallpaperLoadPageViewGroup pageView;
  private ArrayList items;
  private ArrayList matched;
  private Context context;
  
  WallpaperDeleteTask(WallpaperImageLoader loader, ArrayList items, 
                      WallpaperLoadPageViewGroup pageView) {
    this.loader = loader;
    matched = new ArrayList();
    this.items = items;
    this.pageView = pageView;
    this.context = pageView.getContext();
  }
  
  @Override
  public final void run() {
    // Compares every item with every installed entry; an item whose path matches several entries
    // adds all of them.
    for (int i = 0; i < items.size(); i++) {
      WallpaperItem item = (WallpaperItem) items.get(i);
      for (int j = 0; j < pageView.activity.installedWallpapers.size(); j++) {
        if (item.file.getPath().equals(
            ((WallpaperDetail)pageView.activity.installedWallpapers.get(j)).filePath)) {
          WallpaperDetail detail = 
              (WallpaperDetail)pageView.activity.installedWallpapers.get(j);
          matched.add(detail);
        }
      }
    }
    
    ContentResolver resolver = context.getContentResolver();
    
    for (int i = 0; i < matched.size(); i++) {
      WallpaperDetail wallpaper = (WallpaperDetail) matched.get(i);
      // An entry without an id has no row URI to build, so it is skipped.
      if (wallpaper.id != null) {
        resolver.delete(ContentUris.withAppendedId(WallpaperProvider.CONTENT_URI, 
                                                   wallpaper.id.longValue()), 
                                                   null, null);
      }
    }
    
    // Cleared before reloading so the list never holds old and new entries together.
    pageView.activity.installedWallpapers.clear();
    WallpaperModel.loadSoapWallpapers(pageView.activity.installedWallpapers, context);
    Intent i = new Intent("com.privaria.yunlauncher.reloadwallpaper");
    context.sendBroadcast(i);
  }
}
