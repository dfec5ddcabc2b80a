package org.solnodor.launcherwallpaperapk;

import android.graphics.Bitmap;

/**
 * Pairs a decoded thumbnail with its item and grid cell.
 */
public final class ThumbHolder {
	Bitmap bitmap;
	WallpaperItem item;
	int row;
	int column;
}
