package com.privaria.yunlauncher;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;

/**
 * An application (itemType 0), a shortcut (1) or a built-in tool (1003) on the home screen or in
 * a folder. A tool's intent carries one of the com.privaria.yunlauncher.ACTION_* actions.
 */
class ShortcutItem extends ItemInfo {
	CharSequence title;
	Intent intent;
	/** Set for shortcuts whose icon is stored with them; applications take theirs from the cache. */
	boolean customIcon;
	Intent.ShortcutIconResource iconResource;
	private Bitmap icon;

	ShortcutItem() {
		itemType = 1;
	}

	void setIcon(Bitmap b) {
		icon = b;
	}

	/**
	 * The stored icon, or for an application the icon the cache holds for its component.
	 */
	Bitmap getIcon(IconCache iconCache) {
		if (icon == null) {
			icon = iconCache.getIcon(intent);
		}
		return icon;
	}

	@Override
	void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("title", title != null ? title.toString() : null);
		values.put("intent", intent != null ? intent.toUri(0) : null);
		values.put("isShortcut", itemType == 0 ? 0 : 1);
		if (customIcon) {
			values.put("iconType", 1);
			writeBitmap(values, icon);
		} else if (iconResource != null) {
			values.put("iconType", 0);
			values.put("iconPackage", iconResource.packageName);
			values.put("iconResource", iconResource.resourceName);
		}
	}

	@Override
	public String toString() {
		return "ShortcutItem(title=" + title + " intent=" + intent + " " + super.toString() + ")";
	}
}
