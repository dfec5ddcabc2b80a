/*
 * Plain holder for one wallpaper's id, file and thumbnail paths, resource ids, shake flag, source
 * and drawable.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.graphics.drawable.Drawable;

/**
 * 表示某一类别的壁纸
 */
public final class WallpaperDetail {
	public Long id;
	public String thumbnailPath;
    public String filePath;
    public int smallResourceId;
    public int shakeFlag;
    public Drawable drawable;
    public int resourceId;
    public int source;
}
