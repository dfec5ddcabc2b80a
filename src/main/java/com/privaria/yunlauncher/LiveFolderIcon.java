/*
 * Builds the workspace view for a LiveFolderInfo: the stored bitmap, or the default folder
 * drawable when there is none, above the title. The view is tagged with the info so that clicks
 * and tag lookups lead back to it.
 */
package com.privaria.yunlauncher;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A live folder on the workspace: its own icon (or the folder icon) above its title.
 */
public class LiveFolderIcon extends FolderIcon {

	public LiveFolderIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static View fromInfo(Activity launcher, ViewGroup parent, LiveFolderInfo info) {
		// The view is inflated against parent for its layout params but not attached, so the
		// caller adds it to a screen.
		final LiveFolderIcon icon = (LiveFolderIcon) LayoutInflater.from(launcher).inflate(
				R.layout.live_folder_icon, parent, false);
		if (info.icon != null) {
			icon.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapIconDrawable(info.icon), null, null);
		} else {
			icon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_launcher_folder, 0, 0);
		}
		icon.setText(info.title);
		// The launcher's click handler and findViewWithTag rely on this tag to map the view back
		// to info.
		icon.setTag(info);
		// A click listener is set only when the activity implements View.OnClickListener;
		// otherwise the icon has none.
		if (launcher instanceof View.OnClickListener) {
			icon.setOnClickListener((View.OnClickListener) launcher);
		}
		return icon;
	}
}
