package com.privaria.yunlauncher.soapwallpaper;

import android.content.Context;

import java.io.IOException;

import org.json.JSONObject;

/**
 * The latest version of this app as the app's SOAP server describes it (GetUpdateInfo). The
 * constructor asks the server, so it blocks; it throws when there is no answer.
 */
final class UpdateInfo {
	private String versionName;
	private int versionCode;
	private String downloadUrl;
	private String description;
	private String fileSize;
	private String updateDate;
	private String forceUpdate;

	UpdateInfo(Context context) throws IOException {
		JSONObject response = SoapWallpaperApi.getUpdateInfo(context.getPackageName());
		JSONObject data = response == null ? null : response.optJSONObject("data");
		if (data == null) {
			throw new IOException("no update information");
		}
		versionName = data.optString("version_name", null);
		versionCode = data.optInt("version_code");
		downloadUrl = data.optString("url", null);
		description = data.optString("description");
		fileSize = data.optString("size");
		updateDate = data.optString("date");
		forceUpdate = data.optString("force");
	}

	String getVersionName() {
		return versionName;
	}

	int getVersionCode() {
		return versionCode;
	}

	String getDownloadUrl() {
		return downloadUrl;
	}

	String getDescription() {
		return description;
	}

	String getFileSize() {
		return fileSize;
	}

	String getUpdateDate() {
		return updateDate;
	}

	String getForceUpdate() {
		return forceUpdate;
	}
}
