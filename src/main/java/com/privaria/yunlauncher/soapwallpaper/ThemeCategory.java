/*
 * Parses one theme category from a JSON object into an id, name, thumbnail URL, item count and
 * time. The count and id are exposed through getters.
 */
package com.privaria.yunlauncher.soapwallpaper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * 每个主题分类的详细信息
 */
public final class ThemeCategory {
	private ThemeCateList owner;
	private int cateId;
	private String name;
	private String thumbnailUrl;
	private int amount;
	private Date time;

	ThemeCategory(ThemeCateList owner, JSONObject jsonCategory) {
		this.owner = owner;
		// A missing or non-numeric cate_id or amount throws NumberFormatException, which is not
		// caught here.
		cateId = Integer.parseInt(jsonCategory.optString("cate_id"));
		name = jsonCategory.optString("name");
		thumbnailUrl = jsonCategory.optString("thumbnail");
		amount = Integer.parseInt(jsonCategory.optString("amount"));
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// optString returns an empty string instead of null for a missing key, so this check
			// always passes. A missing time then fails in parse, and time stays null.
			if (jsonCategory.optString("time") != null)
				time = sdf.parse(jsonCategory.optString("time"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public final int getAmount() {
		return amount;
	}

	public final int getCateId() {
		return cateId;
	}
}
