package org.solnodor.launcherwallpaperapk;

import android.graphics.Bitmap;

/**
 * Pairs a decoded thumbnail with its item, the load page and the cell on it.
 */
public final class ThumbHolder {
	Bitmap bitmap;
	WallpaperItem item;
	int page;
	int slot;
}
