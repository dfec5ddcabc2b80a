/*
 * Builds one theme from a JSON object: its id, name, category id, thumbnail and download URLs, and
 * a time parsed in yyyy-MM-dd HH:mm:ss form.
 */
package com.privaria.yunlauncher.soapwallpaper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public final class ThemeInfo {
	private ThemeResponse owner;
	private int themeId;
	private String name;
	private int cateId;
	private String thumbnailUrl;
	private String url;
	private Date time;

	ThemeInfo(ThemeResponse owner, JSONObject jsonItem) {
		this.owner = owner;
		// A missing or non-numeric "t_id" or "cate_id" throws NumberFormatException out of the
		// constructor.
		themeId = Integer.parseInt(jsonItem.optString("t_id"));
		name = jsonItem.optString("name");
		cateId = Integer.parseInt(jsonItem.optString("cate_id"));
		thumbnailUrl = jsonItem.optString("thumbnail");
		url = jsonItem.optString("url");
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			if (jsonItem.optString("time") != null)
				time = sdf.parse(jsonItem.optString("time"));
		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

}
