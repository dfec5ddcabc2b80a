package com.privaria.yunlauncher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Renames the folder in Launcher.renamingFolder: its row, its icon on the workspace and, when it
 * is open, its title. An empty name changes nothing.
 */
final class RenameFolderDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	private final Launcher launcher;
	private EditText input;

	RenameFolderDialog(Launcher launcher) {
		this.launcher = launcher;
	}

	Dialog create() {
		final View layout = View.inflate(launcher, R.layout.rename_folder, null);
		input = (EditText) layout.findViewById(R.id.folder_name);
		final AlertDialog dialog = new AlertDialog.Builder(launcher)
				.setTitle(R.string.rename_folder_title)
				.setView(layout)
				.setPositiveButton(R.string.rename_action, this)
				.setNegativeButton(R.string.cancel, this)
				.create();
		dialog.setOnCancelListener(this);
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		launcher.dialogPending = false;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		launcher.dialogPending = false;
		final FolderInfo info = launcher.renamingFolder;
		final String name = input.getText().toString().trim();
		if (which == DialogInterface.BUTTON_POSITIVE && info != null && name.length() > 0) {
			info.title = name;
			final ContentValues values = new ContentValues();
			values.put("title", name);
			launcher.getContentResolver().update(LauncherProvider.getContentUri(info.id, false), values, null, null);
			final View icon = launcher.workspace.findViewWithTag(info);
			if (icon instanceof TextView) {
				((TextView) icon).setText(name);
			}
			final Folder folder = launcher.workspace.getFolderFor(info);
			if (folder != null) {
				folder.bind(info);
			}
		}
		launcher.renamingFolder = null;
	}
}
