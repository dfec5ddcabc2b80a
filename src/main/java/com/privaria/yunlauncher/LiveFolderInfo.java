/*
 * Writes a live folder's row: the FolderInfo columns plus the provider uri, the base intent as a
 * URI string, the display mode and, when set, the icon resource's package and name with iconType
 * 0.
 */
package com.privaria.yunlauncher;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A live folder (itemType 3): its contents come from another app's provider at uri.
 */
class LiveFolderInfo extends FolderInfo {
	Bitmap icon;
	Intent.ShortcutIconResource iconResource;
	Uri uri;
	Intent baseIntent;
	int displayMode;

	LiveFolderInfo() {
		itemType = 3;
	}

	@Override
	void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		// A null uri is written as an explicit null column rather than left out.
		values.put("uri", uri != null ? uri.toString() : null);
		if (baseIntent != null) {
			values.put("intent", baseIntent.toUri(0));
		}
		values.put("displayMode", displayMode);
		// Only a resource icon is written here; the bitmap in icon is not stored by this method.
		if (iconResource != null) {
			values.put("iconType", 0);
			values.put("iconPackage", iconResource.packageName);
			values.put("iconResource", iconResource.resourceName);
		}
	}
}
