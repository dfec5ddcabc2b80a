/*
 * Moves home-screen favorites from the stock launcher into this launcher, and restores this
 * launcher's favorites from a backup, by reading and writing the favorites content providers. The
 * show* methods build dialogs whose listener classes keep this object and reach back into its
 * package-private fields. showMoveConfirmDialog creates listDialog; ShowListClickListener fills it
 * and calls showMoveDialog, which cancels it and opens moveDialog. Prompt listeners send handler
 * message 0 to show progress before starting a worker thread, and RestoreThread sends message 1
 * when it finishes. queryFavorites turns a provider's rows into FavoriteItem lists, which
 * moveItems and restoreBackup compare by screen and cell before inserting.
 */
package com.privaria.yunlauncher.onkeymove;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.privaria.yunlauncher.R;

import java.util.ArrayList;

public final class LauncherMover {
	/**
	 * MoveHandler sets this on message 0 and dismissProgress clears it; null means no progress
	 * dialog is up.
	 */
	ProgressDialog progressDialog = null;
	 private int state = -1;
	 /**
	  * showMoveDialog matches chosen packages against this list, and ShowListClickListener reads
	  * only index 0, so this one package is the only move source offered.
	  */
	 String[] launcherPackages = { "com.android.launcher" };
	 AlertDialog.Builder builder;
	 /**
	  * listDialog comes from showMoveConfirmDialog and must exist before showMoveDialog cancels
	  * it. moveDialog stays null until a matching source is chosen, and BackupCancelListener
	  * checks it to decide whether a move is waiting.
	  */
	 Dialog listDialog, moveDialog;
	 Context context;
	 /**
	  * Index 0 is the launcher2 favorites table and index 1 is this launcher's own. Only the
	  * Context constructor fills them; the no-argument constructor leaves them and context null.
	  */
	 Uri[] providerUris = new Uri[2];

	 /**
	  * Dialogs and provider calls all go through context, so an instance built here can't run
	  * them.
	  */
	 public LauncherMover() {
			super();
		}
	 
	public LauncherMover(Context context) {
		this.context = context;
		providerUris[0] = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
		providerUris[1] = Uri.parse("content://com.privaria.yunlauncher.settings/favorites?notify=true");
	}

		
	/**
	 * Field initializers run inside each constructor, so this MoveHandler is created while
	 * LauncherMover is being constructed and takes that thread's Looper. Worker threads post to
	 * it, and the progress dialog and toast then appear on that thread.
	 */
	Handler handler = new MoveHandler(this);

	 /**
	  * The listDialog is cancelled and the yes/no move dialog is built for each launcherPackages
	  * entry equal to the chosen package. The method returns true if any entry matched; on false
	  * both dialogs are left untouched. With one entry in the list, the dialog opens at most once
	  * per call.
	  */
	 boolean showMoveDialog(ProviderEntry p) {
			boolean matched = false;
			for (int i = 0; i < launcherPackages.length; i++)
				if (p.packageName.equals(launcherPackages[i])) {
					matched = true;
					listDialog.cancel();
					moveDialog = new Dialog(context);
					moveDialog.setContentView(R.layout.ifmovedialog_layout);
					moveDialog.setTitle(R.string.provider_move_title);
					moveDialog.findViewById(R.id.ifmove_button1).setOnClickListener(new MoveConfirmClickListener(this));
					moveDialog.findViewById(R.id.ifmove_button2).setOnClickListener(new MoveCancelClickListener(this));
					moveDialog.show();
				}
			return matched;
		}

		 /**
		  * Copies the given items into this launcher's favorites, skipping every item
		  * whose cell is already taken by an existing item.
		  */
		 void moveItems(ArrayList sourceItems) {
			ArrayList toInsert = new ArrayList();
			// This snapshot of this launcher's current favorites is read once, before any insert
			// below.
			ArrayList existing = queryFavorites(providerUris[1]);
			ContentResolver contentResolver = context.getContentResolver();
			for (int i = 0; i < sourceItems.size(); i++) {
				FavoriteItem item = (FavoriteItem) sourceItems.get(i);
				boolean free = true;
				for (int j = 0; j < existing.size(); j++) {
					FavoriteItem other = (FavoriteItem) existing.get(j);
					// A cell is taken on an exact match, or when the item's top-left cell falls
					// inside another item's span. Example: other at cellX 1, cellY 0 with spanX 2,
					// spanY 2 covers x 1–2 and y 0–1. An item at (2, 1) on that screen gives 1<=2,
					// 0<=1, 3>2 and 2>1, so it is skipped. Only the item's own top-left cell is
					// tested, not its own span.
					if (other.screen == item.screen && other.cellX == item.cellX && other.cellY == item.cellY) {
						free = false;
					} else if (other.screen == item.screen && other.cellX <= item.cellX && other.cellY <= item.cellY
							&& other.cellX + other.spanX > item.cellX && other.cellY + other.spanY > item.cellY) {
						// Logs, under the tag mover, the occupant whose span covers the item's
						// cell.
						Log.d("mover", "title:" + other.title);
						Log.d("mover", "itemType:" + other.itemType);
						free = false;
					}
				}
				if (free)
					toInsert.add(item);
			}
			for (int i = 0; i < toInsert.size(); i++) {
				FavoriteItem item = (FavoriteItem) toInsert.get(i);
				ContentValues values = new ContentValues();
				values.put("intent", item.intent);
				values.put("title", item.title);
				values.put("iconType", item.iconType);
				values.put("icon", item.icon);
				values.put("iconPackage", item.iconPackage);
				values.put("iconResource", item.iconResource);
				values.put("container", item.container);
				values.put("itemType", item.itemType);
				values.put("appWidgetId", item.appWidgetId);
				values.put("screen", item.screen);
				values.put("cellX", item.cellX);
				values.put("cellY", item.cellY);
				values.put("spanX", item.spanX);
				values.put("spanY", item.spanY);
				values.put("uri", item.uri);
				values.put("displayMode", item.displayMode);
				values.put("isShortcut", item.isShortcut);
				Uri uri = Uri.parse("content://com.privaria.yunlauncher.settings/favorites/?notify=true");
				// Items of itemType 3 or above can pass the cell check, but they are never
				// inserted.
				if (item.itemType < 3)
					contentResolver.insert(uri, values);
			}
		 }

		 /**
		  * Replaces this launcher's favorites with the backed up ones.
		  */
		 void restoreBackup() {
			ArrayList backups = queryFavorites(LauncherBackupProvider.CONTENT_URI);
			// No backup rows (none made, or the query failed) leaves the current layout as it is.
			if (backups.isEmpty())
				return;
			// This list is read before the deletes below, so the cell check that follows still
			// compares backups against the layout as it was, deleted rows included.
			ArrayList items = queryFavorites(providerUris[1]);
			ArrayList toInsert = new ArrayList();
			ContentResolver contentResolver = context.getContentResolver();
			for (int i = 0; i < items.size(); i++) {
				FavoriteItem item = (FavoriteItem) items.get(i);
				// Each delete removes one row by putting its _id into the URI; rows of itemType 3
				// or above stay in place.
				if (item.itemType < 3)
					contentResolver.delete(Uri.parse("content://com.privaria.yunlauncher.settings/favorites/" + item.id
							+ "?notify=true"), null, null);
			}
			for (int i = 0; i < backups.size(); i++) {
				FavoriteItem item = (FavoriteItem) backups.get(i);
				boolean free = true;
				// Same top-left-in-span test as moveItems, against the pre-delete snapshot.
				for (int j = 0; j < items.size(); j++) {
					FavoriteItem other = (FavoriteItem) items.get(j);
					if (other.screen == item.screen && other.cellX == item.cellX && other.cellY == item.cellY) {
						free = false;
					} else if (other.screen == item.screen && other.cellX <= item.cellX && other.cellY <= item.cellY
							&& other.cellX + other.spanX > item.cellX && other.cellY + other.spanY > item.cellY) {
						free = false;
					}
				}
				if (free)
					toInsert.add(item);
			}
			for (int i = 0; i < toInsert.size(); i++) {
				FavoriteItem item = (FavoriteItem) toInsert.get(i);
				ContentValues values = new ContentValues();
				values.put("intent", item.intent);
				values.put("title", item.title);
				values.put("iconType", item.iconType);
				values.put("icon", item.icon);
				values.put("iconPackage", item.iconPackage);
				values.put("iconResource", item.iconResource);
				values.put("container", item.container);
				values.put("itemType", item.itemType);
				values.put("appWidgetId", item.appWidgetId);
				values.put("screen", item.screen);
				values.put("cellX", item.cellX);
				values.put("cellY", item.cellY);
				values.put("spanX", item.spanX);
				values.put("spanY", item.spanY);
				values.put("uri", item.uri);
				values.put("displayMode", item.displayMode);
				values.put("isShortcut", item.isShortcut);
				if (item.itemType < 3)
					contentResolver.insert(providerUris[1], values);
			}
			// This pass writes the backup rows with itemType below 3 that the cell check above
			// held back, so every backup row is written once.
			for (int i = 0; i < backups.size(); i++) {
				FavoriteItem item = (FavoriteItem) backups.get(i);
				ContentValues values = new ContentValues();
				values.put("intent", item.intent);
				values.put("title", item.title);
				values.put("iconType", item.iconType);
				values.put("icon", item.icon);
				values.put("iconPackage", item.iconPackage);
				values.put("iconResource", item.iconResource);
				values.put("container", item.container);
				values.put("itemType", item.itemType);
				values.put("appWidgetId", item.appWidgetId);
				values.put("screen", item.screen);
				values.put("cellX", item.cellX);
				values.put("cellY", item.cellY);
				values.put("spanX", item.spanX);
				values.put("spanY", item.spanY);
				values.put("uri", item.uri);
				values.put("displayMode", item.displayMode);
				values.put("isShortcut", item.isShortcut);
				if (item.itemType < 3 && !toInsert.contains(item))
					contentResolver.insert(providerUris[1], values);
			}
		 }

		 /**
		  * Both RestoreThread's worker and MoveHandler's message 1 call this. Because it is
		  * synchronized and checks for null, whichever call runs second finds nothing to dismiss.
		  */
		 final synchronized void dismissProgress() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}

		 /**
		  * Yes raises the progress dialog and starts BackupThread, which refills the backup table
		  * from the current favorites.
		  */
		 public final void showBackupDialog() {
			builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.provider_startbackup);
			builder.setMessage(R.string.provider_ifstartbackup);
			builder.setPositiveButton(R.string.alertdialog_btn_yes, new BackupClickListener(this));
			builder.setNegativeButton(R.string.alertdialog_btn_no, new BackupCancelListener(this));
			builder.show();
		}

		 /**
		  * Yes raises the progress dialog and starts RestoreThread.
		  */
		 public final void showPreBackupDialog() {
			builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.provider_startprebackup);
			builder.setMessage(R.string.provider_ifstartrebackup);
			builder.setPositiveButton(R.string.alertdialog_btn_yes, new PreBackupClickListener(this));
			builder.setNegativeButton(R.string.alertdialog_btn_no, new PreBackupCancelListener(this));
			builder.show();
		}

		 /**
		  * The empty listDialog is created first, because ShowListClickListener fills it and
		  * showMoveDialog later cancels it.
		  */
		 public final void showMoveConfirmDialog() {
			listDialog = new Dialog(context);
			builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.alertdialog_title);
			builder.setMessage(R.string.alertdialog_message);
			builder.setPositiveButton(R.string.alertdialog_btn_yes, new ShowListClickListener(this));
			builder.setNegativeButton(R.string.alertdialog_btn_no, new ShowListCancelListener(this));
			builder.show();
		}
		 
		 /**
		  * Reads every row at the given URI into FavoriteItem objects. Any exception is swallowed,
		  * including a missing column from getColumnIndexOrThrow or a null cursor, and the rows
		  * read so far are returned. A failure before the first row therefore gives an empty list,
		  * and a non-null cursor is closed in every case.
		  */
		 ArrayList queryFavorites(Uri uri) {
				int iColumnId;
				int iColumnIntent;
				int iColumnTitle;
				int iColumnIconType ;
				int iColumnIcon;
				int iColumnIconPackage;
				int iColumnIconResource;
				int iColumnContainer;
				int iColumnItemType;
				int iColumnAppWidgetId;
				int iColumnScreen ;
				int iColumnCellX;
				int iColumnCellY ;
				int iColumnSpanX;
				int iColumnSpanY;
				int iColumnUri;
				int iColumnDisplayMode;
				int iColumnShortcut;
				ArrayList list = new ArrayList();
				ContentResolver contentResolver = context.getContentResolver();
				Cursor cursor = contentResolver.query(uri,null, null, null, null);
				try{
				iColumnId = cursor.getColumnIndexOrThrow("_id");
				iColumnIntent= cursor.getColumnIndexOrThrow("intent");
				iColumnTitle= cursor.getColumnIndexOrThrow("title");
				iColumnIconType= cursor.getColumnIndexOrThrow("iconType");
				iColumnIcon = cursor.getColumnIndexOrThrow("icon");
				iColumnIconPackage= cursor.getColumnIndexOrThrow("iconPackage");
				iColumnIconResource= cursor.getColumnIndexOrThrow("iconResource");
				
				iColumnContainer= cursor.getColumnIndexOrThrow("container");
				iColumnItemType= cursor.getColumnIndexOrThrow("itemType");
				iColumnAppWidgetId= cursor.getColumnIndexOrThrow("appWidgetId");
				iColumnScreen= cursor.getColumnIndexOrThrow("screen");
				iColumnCellX= cursor.getColumnIndexOrThrow("cellX");
				iColumnCellY= cursor.getColumnIndexOrThrow("cellY");
				iColumnSpanX= cursor.getColumnIndexOrThrow("spanX");
				iColumnSpanY= cursor.getColumnIndexOrThrow("spanY");
				iColumnUri= cursor.getColumnIndexOrThrow("uri");
				iColumnDisplayMode= cursor.getColumnIndexOrThrow("displayMode");
				iColumnShortcut= cursor.getColumnIndexOrThrow("isShortcut");
				
				
				list.clear();
				while(cursor.moveToNext())
				{
					FavoriteItem item = new FavoriteItem();
					// _id is read as a string because restoreBackup puts it into a delete URI.
					item.id   = cursor.getString(iColumnId) ;
					item.intent   = cursor.getString(iColumnIntent);
					item.title   = cursor.getString(iColumnTitle);
					item.container= cursor.getInt(iColumnContainer);
					item.screen= cursor.getInt(iColumnScreen);
					item.cellX= cursor.getInt(iColumnCellX);
					item.cellY = cursor.getInt(iColumnCellY);
					item.spanX= cursor.getInt(iColumnSpanX);
					item.spanY= cursor.getInt(iColumnSpanY);
					item.itemType= cursor.getInt(iColumnItemType);
					item.appWidgetId= cursor.getInt(iColumnAppWidgetId);
					item.isShortcut= cursor.getInt(iColumnShortcut);
					item.iconType= cursor.getInt(iColumnIconType);
					item.iconPackage= cursor.getString(iColumnIconPackage);
					item.iconResource= cursor.getString(iColumnIconResource);
					// The icon is read as a raw blob and put back as bytes when moveItems or
					// restoreBackup insert the item.
					item.icon= cursor.getBlob(iColumnIcon);
					item.uri= cursor.getString(iColumnUri);
					item.displayMode= cursor.getInt(iColumnDisplayMode);
					item.isShortcut= cursor.getInt(iColumnShortcut);
					list.add(item);
				}
				}
				catch(Exception e){
					
				
			}
				finally{
					if (cursor != null)
						cursor.close();
				}
				return list;
				
			}
}
