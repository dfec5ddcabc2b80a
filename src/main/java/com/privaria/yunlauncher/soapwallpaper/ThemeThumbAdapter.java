/*
 * Backs the theme preview list with a HashMap from Integer position to Bitmap. ThemePreviewLoader
 * fills it through putBitmap, the count is the number of cached entries, and getView shows the
 * bitmap for a position in an inflated or reused ImageView. clearCache recycles and drops every
 * entry, then requests garbage collection, logging native heap usage before and after.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Debug;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privaria.yunlauncher.R;

import java.util.HashMap;
import java.util.Iterator;

// The thumbnail adapter
public final class ThemeThumbAdapter extends BaseAdapter {
	private ThemeSettings settings;
	private Context context;
	private LayoutInflater inflater;
	private HashMap bitmapCache;

	public ThemeThumbAdapter(ThemeSettings settings, Context context) {
		this.settings = settings;
		this.context = context;
		inflater = ((Activity) this.context).getLayoutInflater();
		bitmapCache = new HashMap();
	}

	public final void clearCache() {
		Log.e("ThemeSettings", "before clear: allocNativeHeap="
				+ Debug.getNativeHeapAllocatedSize());
		
		for(Iterator keyset = bitmapCache.keySet().iterator(); keyset.hasNext();)
		{
			Object key = keyset.next();
			Bitmap currentBitmap = (Bitmap) bitmapCache.get(key);
			// Null or already recycled bitmaps are skipped, so recycle is only called on live
			// ones.
			if(currentBitmap != null && !currentBitmap.isRecycled())
			{
				currentBitmap.recycle();
			}
			keyset.remove();
			bitmapCache.remove(key);
		}
		
		Log.e("ThemeSettings", "after clear: allocNativeHeap="
				+ Debug.getNativeHeapAllocatedSize());
		System.gc();
		Log.e("ThemeSettings", "after gc:allocNativeHeap="
				+ Debug.getNativeHeapAllocatedSize());
	}

	public final void putBitmap(int index, Bitmap bitmap) {
		bitmapCache.put(index, bitmap);
	}

	/**
	 * Positions are expected to be filled from 0 upward; with entries 0, 1 and 3 the count is 3,
	 * so position 3 is never requested.
	 */
	public final int getCount() {
		return bitmapCache.size();
	}

	public final Object getItem(int index) {
		return bitmapCache.get(index);
	}

	public final long getItemId(int index) {
		return index;
	}

	public final View getView(int index, View convertView, ViewGroup parent) {
		ImageView imageView = new ImageView(this.context);
		if (convertView == null) {
			imageView = (ImageView) inflater.inflate(
					R.layout.theme_preview_item, parent, false);
		} else {
			imageView = (ImageView) convertView;
		}

		// With no bitmap for the position, the view is returned as inflated or reused, without a
		// new image.
		if (index <= bitmapCache.size()) {
			if (bitmapCache.get(index) != null) {
				imageView.setImageBitmap((Bitmap) bitmapCache.get(index));
				imageView.setAdjustViewBounds(true);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				Drawable imageDrawable = imageView.getDrawable();
				if (imageDrawable != null) {
					imageDrawable.setDither(true);
				} else {
					Log.e("ThemeSettings", "Error decoding thumbnail resId="
							+ index);
				}
			}
		}

		return imageView;
	}
}
