package com.privaria.yunlauncher;

import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.LiveFolders;

import java.util.ArrayList;

/**
 * The Add dialog over AddItemAdapter: a shortcut (or an application), a widget, a folder (or a
 * live folder), or the wallpaper. Each choice opens its picker; Launcher.onActivityResult puts
 * the result on the cell the dialog was opened for.
 */
final class AddItemDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener {
	private final Launcher launcher;
	private AddItemAdapter adapter;

	AddItemDialog(Launcher launcher) {
		this.launcher = launcher;
	}

	Dialog create() {
		adapter = new AddItemAdapter(launcher);
		final AlertDialog dialog = new AlertDialog.Builder(launcher)
				.setTitle(R.string.menu_add)
				.setAdapter(adapter, this)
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
		switch (((AddListItem) adapter.getItem(which)).actionTag) {
		case 0:
			launcher.pickShortcut();
			break;
		case 1: {
			final int appWidgetId = launcher.getAppWidgetHost().allocateAppWidgetId();
			final Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
			pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			launcher.startActivityForResult(pickIntent, Launcher.REQUEST_PICK_APPWIDGET);
			break;
		}
		case 2: {
			// The plain folder is an extra entry of the live folder picker, as the application
			// entry is in the shortcut picker.
			final Bundle bundle = new Bundle();
			final ArrayList<String> names = new ArrayList<String>();
			names.add(launcher.getString(R.string.group_folder));
			bundle.putStringArrayList(Intent.EXTRA_SHORTCUT_NAME, names);
			final ArrayList<Intent.ShortcutIconResource> icons = new ArrayList<Intent.ShortcutIconResource>();
			icons.add(Intent.ShortcutIconResource.fromContext(launcher, R.drawable.ic_launcher_folder));
			bundle.putParcelableArrayList(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icons);
			final Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
			pickIntent.putExtra(Intent.EXTRA_INTENT, new Intent(LiveFolders.ACTION_CREATE_LIVE_FOLDER));
			pickIntent.putExtra(Intent.EXTRA_TITLE, launcher.getText(R.string.group_live_folders));
			pickIntent.putExtras(bundle);
			launcher.startActivityForResult(pickIntent, Launcher.REQUEST_PICK_FOLDER);
			break;
		}
		case 3:
			launcher.pickWallpaper();
			break;
		}
	}
}
