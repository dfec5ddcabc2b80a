package com.privaria.yunlauncher;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * One item of the home screen as stored in the favorites table. itemType is 0 for an
 * application, 1 for a shortcut, 2 for a user folder, 3 for a live folder, 4 for a widget and
 * 1003 for a built-in tool. container is -100 for the desktop, the folder's id for an item in a
 * folder, and -1 while the item is in no container.
 */
class ItemInfo {
	long id = -1;
	int itemType;
	long container = -1;
	int screen = -1;
	int cellX = -1;
	int cellY = -1;
	int spanX = 1;
	int spanY = 1;

	/**
	 * Puts the fields every item has into values; subclasses add their own.
	 */
	void onAddToDatabase(ContentValues values) {
		values.put("itemType", itemType);
		values.put("container", container);
		values.put("screen", screen);
		values.put("cellX", cellX);
		values.put("cellY", cellY);
		values.put("spanX", spanX);
		values.put("spanY", spanY);
	}

	static void writeBitmap(ContentValues values, Bitmap bitmap) {
		if (bitmap != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream(bitmap.getWidth() * bitmap.getHeight() * 4);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
				values.put("icon", out.toByteArray());
			} catch (IOException e) {
				Log.w("Launcher.Model", "Could not write icon");
			}
		}
	}

	/**
	 * Drops what the item holds for its views; called when the Launcher is destroyed.
	 */
	void recycle() {
	}

	@Override
	public String toString() {
		return "Item(id=" + id + " type=" + itemType + " container=" + container + " screen=" + screen
				+ " cellX=" + cellX + " cellY=" + cellY + " spanX=" + spanX + " spanY=" + spanY + ")";
	}
}
