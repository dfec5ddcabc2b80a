package com.privaria.yunlauncher;

import android.content.ContentValues;

/**
 * A folder on the home screen: a user folder or a live folder.
 */
class FolderInfo extends ItemInfo {
	/** True while the folder is open on the workspace. */
	boolean opened;
	CharSequence title;

	@Override
	void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("title", title != null ? title.toString() : null);
	}
}
