package com.privaria.yunlauncher.soapwallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The wallpapers of one category (GetWallpaperCateList): errorcode and a data array of ImageItems.
 */
public final class WallpaperCateListResult {
	private int errorCode;
	private int count;
	private List items = new ArrayList();

	/**
	 * errorcode must hold a decimal integer; parseInt throws NumberFormatException otherwise.
	 * Entries that are not JSON objects are skipped.
	 */
	WallpaperCateListResult(JSONObject jsonObject) {
		errorCode = Integer.parseInt(jsonObject.optString("errorcode"));
		JSONArray data = jsonObject.optJSONArray("data");
		if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				JSONObject item = data.optJSONObject(i);
				if (item != null) {
					items.add(new ImageItem(this, item));
				}
			}
		}
		count = items.size();
	}

	public List getItems() {
		return items;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
