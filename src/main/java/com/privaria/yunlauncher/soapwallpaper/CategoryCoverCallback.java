/*
 * Receives a cover drawable loaded for one category grid position and stores it on that position's
 * CategoryItem, then tells the adapter to redraw. The adapter and resources are reached through
 * the load task's owner.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.graphics.drawable.Drawable;

import com.privaria.yunlauncher.R;

final class CategoryCoverCallback implements DrawableCallback {
    
    private CategoryLoadTask owner;

    CategoryCoverCallback( CategoryLoadTask task ) {
        owner = task;
    }
    
    @Override
    public void onDrawableLoaded( Drawable drawable,
            final int pos ) {
        // A failed load gives null, so the default preview drawable is shown instead of an empty
        // cover.
        if (drawable == null) {
            CategoryItem item = (CategoryItem)owner.owner.adapter.getItem( pos );
            item.drawable = owner.owner.getResources().getDrawable(
                    R.drawable.theme_preview_launcher_default);
            owner.owner.adapter.notifyDataSetChanged();
        } else {
            CategoryItem item = (CategoryItem)owner.owner.adapter.getItem( pos );
            item.drawable = drawable;
            owner.owner.adapter.notifyDataSetChanged();
        }
    }
}
