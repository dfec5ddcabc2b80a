package com.privaria.yunlauncher.soapwallpaper;

import android.graphics.drawable.Drawable;

/**
 * 壁纸类别缩略图信息
 */
public final class CategoryItem {
    /**
     * Public fields read directly; ThumbnailLoader sends width and height as the requested list
     * size.
     */
    public Drawable drawable;
    public int height;
    public String title;
    public int width;
    private AllWallpaperCate owner;

    public CategoryItem(AllWallpaperCate owner) {
		this.owner = owner;
	}

	
}
