package com.privaria.yunlauncher.soapwallpaper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * The item of theme
 */
public final class ThemeItem {

	private String url;
	private String image;
	private String words;
	private int id;
	private Date time;
	private WallpaperListResponse owner;
	
	/**
	 * A bad time string leaves time null but keeps the fields set before it. A non-numeric id
	 * throws NumberFormatException, which this catch does not handle.
	 */
	ThemeItem(final WallpaperListResponse res, final JSONObject item) {
		owner = res;
		try {
			id = Integer.parseInt(item.optString("id"));
			words = item.optString("words");
			image = "" + item.optString("image");
			url = item.optString("url");
			SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			time = localSimpleDateFormat.parse(item.optString("time"));
		} catch (ParseException localParseException) {
			localParseException.printStackTrace();
		}
	}
	
	public final String getWords() {
		return words;
	}
	
	public final String getUrl() {
		return url;
	}
	
	public final String getImage() {
		return image;
	}
}
