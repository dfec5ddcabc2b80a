/*
 * Builds one advert from a JSON object: the constructor reads its id, text, image URL, link and
 * time, and only the text, link and image are exposed.
 */
package com.privaria.yunlauncher.soapwallpaper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * One advert of the advert list: its text, image URL and link.
 */
public final class AdvertItem {

	private String url;
	private String image;
	private String words;
	private int id;
	private Date time;
	private AdvertListResponse owner;
	
	AdvertItem(final AdvertListResponse res, final JSONObject item) {
		owner = res;
		try {
			// A missing or non-numeric id throws NumberFormatException, which the catch below does
			// not handle.
			id = Integer.parseInt(item.optString("id"));
			words = item.optString("words");
			image = "" + item.optString("image");
			url = item.optString("url");
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// If the time does not match the pattern, the stack trace is printed and time stays
			// null, while the fields set above keep their values.
			time = dateFormat.parse(item.optString("time"));
		} catch (ParseException e) {
			e.printStackTrace();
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
