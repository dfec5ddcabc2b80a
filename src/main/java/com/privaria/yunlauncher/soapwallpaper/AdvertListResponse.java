/*
 * Parses a server JSON reply into an error code and a list of AdvertItem objects, one for each
 * object in the "data" array. The constructor does all the parsing, so getItems can be read as
 * soon as an instance exists.
 */
package com.privaria.yunlauncher.soapwallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's response holding the advert list.
 */
public final class AdvertListResponse {
	private String keyErrorCode;
	private String keyData;
	private String keyId;
	private String keyWords;
	private String keyImage;
	private String keyUrl;
	private String keyTime;
	private int errorCode;
	private List items;

	public AdvertListResponse(JSONObject jsonResponse) {
		keyErrorCode = "errorcode";
		keyData = "data";
		keyId = "id";
		keyWords = "words";
		keyImage = "image";
		keyUrl = "url";
		keyTime = "time";
		items = new ArrayList();
		// optString gives an empty string for a missing "errorcode", and parseInt then throws
		// NumberFormatException out of the constructor.
		errorCode = Integer.parseInt(jsonResponse.optString(keyErrorCode));
		parseItems(jsonResponse.optJSONArray(keyData));
	}

	/**
	 * Non-object entries are skipped. Each item is built as an AdvertItem. The result is always
	 * false.
	 */
	private boolean parseItems(JSONArray jsonItems) {
		if (jsonItems != null) {
			// This runs only when "data" is an array; without one the list stays empty, as
			// created.
			items.clear();
			for (int i = 0; i < jsonItems.length(); i++) {
				JSONObject jsonItem = jsonItems.optJSONObject(i);
				if (jsonItem != null) {
					AdvertItem item = new AdvertItem(this, jsonItem);
					items.add(item);
				}
			}

		}
		return false;
	}

	public final List getItems() {
		// Hands out the field itself, so changes a caller makes show up in this response.
		return items;
	}
}
