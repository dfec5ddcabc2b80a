/*
 * Parses a server JSON reply into an error code, a list of ThemeInfo objects from the "data" array
 * and a list of ThemeEntry objects from the "preview" array. The constructor sets the key strings
 * and then parses everything. Only the previews are exposed.
 */
package com.privaria.yunlauncher.soapwallpaper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ThemeResponse {
	private String keyErrorCode;
	private String keyData;
	private String keyPreviewItems;
	private String keyPreview;
	private String keyDate;
	private String keyThemeId;
	private String keyName;
	private String keyCateId;
	private String keyThumbnail;
	private String keyUrl;
	private String keyOrder;
	private String keyTime;
	private String keyTName;
	private String keyId;
	private int errorCode;
	private List themes;
	private ArrayList previews;

	ThemeResponse(JSONObject jsonResponse) {
		keyErrorCode = "errorcode";
		keyData = "data";
		keyThemeId = "t_id";
		keyName = "name";
		keyCateId = "cate_id";
		keyThumbnail = "thumbnail";
		keyUrl = "url";
		keyTime = "time";
		keyTName = "t_name";
		keyId = "id";
		keyOrder = "order";
		keyDate = "time";
		keyPreviewItems = "preview";
		keyPreview = "preview";
		themes = new ArrayList();
		previews = new ArrayList();
		// An empty or non-numeric "errorcode" throws NumberFormatException before either list is
		// parsed.
		errorCode = Integer.parseInt(jsonResponse.optString(keyErrorCode));
		parseThemes(jsonResponse.optJSONArray(keyData));
		parsePreviews(jsonResponse.optJSONArray(keyPreviewItems));
	}

	private boolean parsePreviews(JSONArray jsonPreviews) {
		if (jsonPreviews != null) {
			// The list is cleared only when the array exists; otherwise it stays empty, as
			// created. Entries that are not JSON objects are skipped.
			previews.clear();
			for (int i = 0; i < jsonPreviews.length(); i++) {
				JSONObject jsonPreview = jsonPreviews.optJSONObject(i);
				if (jsonPreview != null) {
					ThemeEntry entry = new ThemeEntry(this, jsonPreview);
					previews.add(entry);
				}
			}
		}
		return false;
	}

	private boolean parseThemes(JSONArray jsonThemes) {
		if (jsonThemes != null) {
			themes.clear();
			for (int i = 0; i < jsonThemes.length(); i++) {
				JSONObject jsonTheme = jsonThemes.optJSONObject(i);
				if (jsonTheme != null) {
					ThemeInfo item = new ThemeInfo(this, jsonTheme);
					themes.add(item);
				}
			}
		}
		// Always returns false, and the constructor ignores the result.
		return false;
	}

	public final List getPreviews() {
		return previews;
	}
}
