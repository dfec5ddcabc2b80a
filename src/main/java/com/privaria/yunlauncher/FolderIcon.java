package com.privaria.yunlauncher;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A user folder on the workspace: the folder icon above its title. A tap opens the folder
 * through the launcher.
 */
public class FolderIcon extends TextView {

	public FolderIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	static View fromInfo(Activity launcher, ViewGroup parent, UserFolderInfo info) {
		final FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(R.layout.folder_icon, parent,
				false);
		icon.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_launcher_folder, 0, 0);
		icon.setText(info.title);
		icon.setTag(info);
		if (launcher instanceof View.OnClickListener) {
			icon.setOnClickListener((View.OnClickListener) launcher);
		}
		return icon;
	}
}
