package com.privaria.yunlauncher.soapwallpaper;

import org.json.JSONObject;

/**
 * One wallpaper of a category (GetWallpaperCateList): its thumbnail, its preview and the full
 * image, all URLs.
 */
public final class ImageItem {
	private String thumbnailUrl;
	private String previewUrl;
	private String imageUrl;

	ImageItem(WallpaperCateListResult owner, JSONObject jsonItem) {
		thumbnailUrl = jsonItem.optString("thumbnail");
		previewUrl = jsonItem.optString("preview");
		imageUrl = jsonItem.optString("url");
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
