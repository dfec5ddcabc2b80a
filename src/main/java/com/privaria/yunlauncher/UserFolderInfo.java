package com.privaria.yunlauncher;

import java.util.ArrayList;

/**
 * A folder the user made (itemType 2). Its shortcuts are the rows whose container is its id.
 */
class UserFolderInfo extends FolderInfo {
	ArrayList<ShortcutItem> contents = new ArrayList<ShortcutItem>();

	UserFolderInfo() {
		itemType = 2;
	}
}
