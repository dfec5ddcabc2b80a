package com.privaria.yunlauncher.soapwallpaper;

import android.graphics.drawable.Drawable;

/**
 * 壁纸类别缩略图信息
 */
public final class CategoryItem {
    /**
     * Public fields read directly; ThumbnailLoader sends cateId and amount as the requested list
     * size.
     */
    public Drawable drawable;
    public int amount;
    public String title;
    public int cateId;
    private AllWallpaperCate owner;

    public CategoryItem(AllWallpaperCate owner) {
		this.owner = owner;
	}

	
}
