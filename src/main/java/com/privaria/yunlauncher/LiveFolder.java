/*
 * Shows an open live folder as a list of rows from the folder's provider and starts an intent when
 * a row is tapped. bind must run first: it opens the cursor that backs the list, and onItemClick
 * reads rows back through the adapter. onClose releases that cursor.
 */
package com.privaria.yunlauncher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.LiveFolders;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;

import java.net.URISyntaxException;

/**
 * An open live folder: the rows another app's provider gives at the folder's uri, by name. A tap
 * starts the row's intent, or the folder's base intent with the row's id appended.
 */
public class LiveFolder extends Folder {
	/**
	 * Owned by this view from bind until onClose closes it.
	 */
	private Cursor cursor;

	public LiveFolder(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	void bind(FolderInfo info) {
		super.bind(info);
		final LiveFolderInfo liveInfo = (LiveFolderInfo) info;
		try {
			// On a failed query no adapter is set and the list stays as it was.
			cursor = getContext().getContentResolver().query(liveInfo.uri, null, null, null, null);
		} catch (RuntimeException e) {
			Log.w("LiveFolder", "Cannot query " + liveInfo.uri, e);
		}
		if (cursor != null) {
			// Flags 0 register no content observer, so the list shows the rows as they were at
			// bind time, with only the NAME column.
			setContentAdapter(new SimpleCursorAdapter(getContext(), android.R.layout.simple_list_item_1, cursor,
					new String[] { LiveFolders.NAME }, new int[] { android.R.id.text1 }, 0));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Cursor c = (Cursor) parent.getItemAtPosition(position);
		final LiveFolderInfo liveInfo = (LiveFolderInfo) info;
		Intent intent = null;
		final int column = c.getColumnIndex(LiveFolders.INTENT);
		try {
			// A row's own intent takes precedence over the base intent.
			if (column != -1 && c.getString(column) != null) {
				intent = Intent.parseUri(c.getString(column), 0);
			} else if (liveInfo.baseIntent != null) {
				intent = new Intent(liveInfo.baseIntent);
				intent.setData(Uri.withAppendedPath(liveInfo.baseIntent.getData(), String.valueOf(id)));
			}
			if (intent != null) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		} catch (URISyntaxException e) {
			Log.w("LiveFolder", "Bad intent in " + liveInfo.uri, e);
		} catch (ActivityNotFoundException e) {
			Log.w("LiveFolder", "Nothing starts " + intent, e);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// A long press is not consumed and does nothing here.
		return false;
	}

	@Override
	void onClose() {
		super.onClose();
		if (cursor != null) {
			cursor.close();
			// Cleared so a later onClose does not close the cursor again.
			cursor = null;
		}
	}
}
