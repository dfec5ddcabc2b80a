/*
 * Fetches a category's wallpaper list and takes the first item's thumbnail URL as the cover key.
 * It hands the drawable to the handler and uses the owner's cache of soft references to skip
 * loading a key it has seen before.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

final class ThumbnailLoader implements Runnable {
	private CategoryItem request;
	private ImageLoader owner;

	ThumbnailLoader(ImageLoader owner, CategoryItem request, Handler handler) {
		this.owner = owner;
		this.request = request;
		this.handler = handler;
	}

	@Override
	public final void run() {
		WallpaperCateListResult cateList = SoapWallpaperApi.getWallpaperCateList(request.cateId, request.amount);
		// Only the first item's key is used; a category with no items has no cover to load.
		if (cateList != null && !cateList.getItems().isEmpty()) {
			String key = ((ImageItem) cateList.getItems().get(0)).getThumbnailUrl();
			if (key != null) {
				if (owner.cache.containsKey(key)) {
					SoftReference<Drawable> ref = (SoftReference<Drawable>) owner.cache.get(key);
					if (ref != null) {
						// A reference cleared by the garbage collector yields null, which is sent
						// as is.
						Drawable drawable = ref.get();
						Message message = handler.obtainMessage(0, drawable);
						handler.sendMessage(message);
					}
				} else {
					// The empty reference is stored before loading, so a second request for the
					// same key during the load finds it and sends a null drawable.
					owner.cache.put(key, new SoftReference<Drawable>(null));
					Drawable drawable = ImageLoader.loadBitmapDrawable(key, owner.context);
					owner.cache.put(key, new SoftReference<Drawable>(drawable));
					Message message = handler.obtainMessage(0, drawable);
					handler.sendMessage(message);
				}
			}
		}
	}

	private Handler handler;
}
