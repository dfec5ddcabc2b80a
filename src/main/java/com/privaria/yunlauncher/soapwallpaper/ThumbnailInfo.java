/*
 * Plain holder for a thumbnail drawable with its title, category id and amount.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.graphics.drawable.Drawable;

/**
 * 壁纸缩略图
 */
public final class ThumbnailInfo {
    public Drawable drawable;
	public String title;
	public int categoryId;
	public int amount;
}
