/*
 * create must run before any click, because it sets dialog and input. Both buttons lead to
 * onClick, which writes only on the OK button with a non-empty trimmed name. Cancelling or either
 * button clears launcher.dialogPending.
 */
package com.privaria.yunlauncher;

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
final class RenameFolderDialog implements View.OnClickListener, DialogInterface.OnCancelListener {
	private final Launcher launcher;
	private Dialog dialog;
	private EditText input;

	RenameFolderDialog(Launcher launcher) {
		this.launcher = launcher;
	}

	Dialog create() {
		dialog = new Dialog(launcher);
		dialog.setTitle(R.string.rename_folder_title);
		dialog.setContentView(R.layout.rename_folder);
		input = (EditText) dialog.findViewById(R.id.folder_name);
		dialog.findViewById(R.id.rename_ok).setOnClickListener(this);
		dialog.findViewById(R.id.rename_cancel).setOnClickListener(this);
		dialog.setOnCancelListener(this);
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling clears only the pending flag.
		launcher.dialogPending = false;
	}

	@Override
	public void onClick(View view) {
		launcher.dialogPending = false;
		final FolderInfo info = launcher.renamingFolder;
		// Trimming makes a name of only spaces count as empty.
		final String name = input.getText().toString().trim();
		if (view.getId() == R.id.rename_ok && info != null && name.length() > 0) {
			info.title = name;
			final ContentValues values = new ContentValues();
			values.put("title", name);
			// The title column of the folder's row is updated through its content uri, built from
			// info.id.
			launcher.getContentResolver().update(LauncherProvider.getContentUri(info.id, false), values, null, null);
			// The workspace icon is found by its tag, which is the folder's info.
			final View icon = launcher.workspace.findViewWithTag(info);
			if (icon instanceof TextView) {
				((TextView) icon).setText(name);
			}
			final Folder folder = launcher.workspace.getFolderFor(info);
			if (folder != null) {
				// An open folder is bound again so that it shows the new title.
				folder.bind(info);
			}
		}
		// Cleared after both buttons, whether or not anything was renamed.
		launcher.renamingFolder = null;
		dialog.dismiss();
	}
}
