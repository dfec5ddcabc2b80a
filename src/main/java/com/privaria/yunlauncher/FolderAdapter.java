/*
 * Adapts a list of ShortcutItems to rows that show each item's cached icon above its title. The
 * list passed in is the adapter's backing data, and every row is tagged with its item.
 */
package com.privaria.yunlauncher;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The shortcuts of a user folder, each shown as on the workspace and tagged with its item.
 */
final class FolderAdapter extends ArrayAdapter<ShortcutItem> {
	private final LayoutInflater inflater;
	private final IconCache iconCache;

	FolderAdapter(Context context, ArrayList<ShortcutItem> contents) {
		// Resource id 0 is never inflated, because getView is overridden and inflates its own
		// layout.
		super(context, 0, contents);
		inflater = LayoutInflater.from(context);
		iconCache = ((LauncherApplication) context.getApplicationContext()).iconCache;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ShortcutItem info = getItem(position);
		// A recycled row is reused as it is; its drawable, text and tag are all reset below, so
		// nothing of the earlier item stays on it.
		final TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.application, parent, false));
		view.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapIconDrawable(info.getIcon(iconCache)), null,
				null);
		view.setText(info.title);
		// The tag carries the item, so a click handler that only receives the view (Folder passes
		// it on to the launcher) can find what was tapped.
		view.setTag(info);
		return view;
	}
}
