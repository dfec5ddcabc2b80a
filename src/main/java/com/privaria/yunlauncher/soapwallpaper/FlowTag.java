package com.privaria.yunlauncher.soapwallpaper;

/**
 * What one FlowView of the wallpaper strip shows: its wallpaper, the thumbnail URL and the file
 * the thumbnail is cached in, the strip's item height, and the view id it is cached under.
 */
final class FlowTag {
	private int flowId;
	private ImageItem entry;
	private String thumbnailUrl;
	private String cachePath;
	private int itemHeight;

	void setFlowId(int flowId) {
		this.flowId = flowId;
	}

	int getImageId() {
		return flowId;
	}

	void setEntry(ImageItem entry) {
		this.entry = entry;
	}

	ImageItem getEntry() {
		return entry;
	}

	ImageItem getImageInfo() {
		return entry;
	}

	/** The URL of the full image, the one that is downloaded. */
	String getDownloadName() {
		return entry.getImageUrl();
	}

	void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	String getUrl() {
		return thumbnailUrl;
	}

	void setCachePath(String cachePath) {
		this.cachePath = cachePath;
	}

	String getLocalPath() {
		return cachePath;
	}

	String getFileName() {
		return cachePath.substring(cachePath.lastIndexOf('/') + 1);
	}

	void setItemHeight(int itemHeight) {
		this.itemHeight = itemHeight;
	}

	int getHeight() {
		return itemHeight;
	}

	int getDisplayHeight() {
		return itemHeight;
	}
}
