/*
 * Renders a Drawable into a new square bitmap of the system app icon size, scaling it to fit and
 * centring it. A single static Canvas and bounds Rect are reused, and one lock serialises every
 * call that uses them.
 */
package com.privaria.yunlauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Makes launcher icons: every icon is drawn into a square bitmap of the system's app icon size,
 * keeping its aspect ratio.
 */
final class IconHelper {
	private static final Object lock = new Object();
	private static int iconSize = -1;
	private static final Rect oldBounds = new Rect();
	private static final Canvas canvas = new Canvas();

	private IconHelper() {
	}

	static Bitmap toBitmap(Drawable icon, Context context) {
		synchronized (lock) {
			// The size is read once, from the first caller's resources, and reused for every later
			// call.
			if (iconSize == -1) {
				iconSize = (int) context.getResources().getDimension(android.R.dimen.app_icon_size);
			}
			int width = icon.getIntrinsicWidth();
			int height = icon.getIntrinsicHeight();
			if (icon instanceof BitmapDrawable) {
				Bitmap bitmap = ((BitmapDrawable) icon).getBitmap();
				// A bitmap with no density set is given the display's density before it is drawn.
				if (bitmap != null && bitmap.getDensity() == Bitmap.DENSITY_NONE) {
					((BitmapDrawable) icon).setTargetDensity(context.getResources().getDisplayMetrics());
				}
			}
			int w = iconSize;
			int h = iconSize;
			// Example: a 96x48 icon with iconSize 72 gives w 72 and h 36, drawn at top 18. A
			// drawable with no intrinsic size fills the whole square.
			if (width > 0 && height > 0) {
				if (width > height) {
					h = (int) (iconSize * height / (float) width);
				} else if (height > width) {
					w = (int) (iconSize * width / (float) height);
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
			canvas.setBitmap(bitmap);
			int left = (iconSize - w) / 2;
			int top = (iconSize - h) / 2;
			// The drawable's own bounds are saved and restored, because the same Drawable may be
			// drawn elsewhere with its own bounds.
			oldBounds.set(icon.getBounds());
			icon.setBounds(left, top, left + w, top + h);
			icon.draw(canvas);
			icon.setBounds(oldBounds);
			// Detaching the bitmap means the static canvas keeps no reference to the bitmap it
			// returns.
			canvas.setBitmap(null);
			return bitmap;
		}
	}
}
