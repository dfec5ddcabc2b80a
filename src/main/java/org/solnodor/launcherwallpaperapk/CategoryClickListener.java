/*
 * Turns a tap on a category thumbnail into a category load. The tapped view's tag supplies the
 * thumbnail, and its position in the activity's category list selects the category.
 */
package org.solnodor.launcherwallpaperapk;

import android.util.Log;
import android.view.View;

import com.privaria.yunlauncher.soapwallpaper.ThumbnailInfo;

public final class CategoryClickListener implements View.OnClickListener {
  
  private WallpaperLoadPageViewGroup pageView;
  
  public CategoryClickListener(WallpaperLoadPageViewGroup pageView) {
    this.pageView = pageView;
  }
  
  @Override
  public final void onClick(View v) {
    
    // The tag must be the ThumbnailInfo set when the view was bound; anything else fails the cast.
    ThumbnailInfo thumb = (ThumbnailInfo) v.getTag();
    Log.d("yuyang", "wallpaperCateMsg:" + thumb.title);
    // indexOf matches with equals, so a thumbnail missing from the list yields -1.
    pageView.activity.loadCategory(pageView.activity.dataManager.categories.indexOf(thumb));
  }
}
