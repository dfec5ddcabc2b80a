package com.privaria.yunlauncher.soapwallpaper;

import android.content.res.Resources;

/**
 * What a FlowViewVertical shows: a drawable of a theme package ("local") or an image URL
 * ("online"), the thumbnail height, and the JPEG it is cached in once loaded (in the screen's
 * cache folder). The id is the 1-based place of the theme in its list.
 */
final class ThemeImageSource {
	private int id;
	private String imageUrl;
	private int height;
	private String source;
	private String packageName;
	private int resourceId;
	private Resources resources;
	private String localPath;

	void setId(int id) {
		this.id = id;
	}

	void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	void setHeight(int height) {
		this.height = height;
	}

	void setSource(String source) {
		this.source = source;
	}

	String getSource() {
		return source;
	}

	void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	int getResourceId() {
		return resourceId;
	}

	void setResources(Resources resources) {
		this.resources = resources;
	}

	Resources getResources() {
		return resources;
	}

	void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/** The cached JPEG, or null until the image has been loaded once. */
	String getLocalPath() {
		return localPath;
	}

	String getFilePath() {
		return localPath;
	}

	/** The cache file's name in the cache folder, one per list and item. */
	String getCacheFilePath() {
		return source + "_" + id + ".jpg";
	}

	String getUrl() {
		return imageUrl;
	}

	int getTargetHeight() {
		return height;
	}

	/** Thumbnails are 4:3. */
	int getTargetWidth() {
		return height * 4 / 3;
	}

	/** The 0-based index of the theme in its list. */
	int getPosition() {
		return id - 1;
	}
}
