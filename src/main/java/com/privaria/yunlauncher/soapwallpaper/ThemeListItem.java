/*
 * Builds one theme list entry from a JSON object, parsing its id, text fields and a yyyy-MM-dd
 * HH:mm:ss time. It exposes the id, name, package name and URLs through getters.
 */
package com.privaria.yunlauncher.soapwallpaper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * One theme of a category theme list (GetSomeCateTheme).
 */
public final class ThemeListItem {
	private ThemeListResponse owner;
	private int themeId;
	private String packageName;
	private String name;
	private String thumbnailUrl;
	private String url;
	private String cateName;
	private Date time;

	ThemeListItem(ThemeListResponse owner, JSONObject jsonItem) {
		this.owner = owner;
		try {
			// Only ParseException is caught, so a bad "t_id" throws NumberFormatException out of
			// the constructor before any other field is set.
			themeId = Integer.parseInt(jsonItem.optString("t_id"));
			name = jsonItem.optString("name");
			thumbnailUrl = jsonItem.optString("thumbnail");
			url = jsonItem.optString("url");
			cateName = jsonItem.optString("cate_name");
			packageName = jsonItem.optString("packge_name");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// The time is parsed last, so a bad time leaves every other field filled and time
			// null.
			time = sdf.parse(jsonItem.optString("time"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public final int getThemeId() {
		return themeId;
	}

	public final String getName() {
		return name;
	}

	public final String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final String getUrl() {
		return url;
	}
}
