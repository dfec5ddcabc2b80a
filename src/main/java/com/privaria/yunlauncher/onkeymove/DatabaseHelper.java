/*
 * Creates backup_favorites the first time launcher_backup.db is opened. onUpgrade runs only after
 * the version number is raised; it drops the table and recreates it empty, so any stored backup is
 * lost.
 */
package com.privaria.yunlauncher.onkeymove;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The backup database of LauncherBackupProvider: table backup_favorites with the columns of the
 * launcher's favorites.
 */
final class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "launcher_backup.db";
	/**
	 * Raising this on existing installs triggers onUpgrade and discards the saved backup.
	 */
	private static final int DATABASE_VERSION = 1;

	DatabaseHelper(LauncherBackupProvider provider, Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column names match the ContentValues keys BackupThread inserts. _id is filled in by
		// SQLite, and appWidgetId is -1 when an insert omits it.
		db.execSQL("CREATE TABLE backup_favorites (_id INTEGER PRIMARY KEY, intent TEXT, title TEXT,"
				+ " iconType INTEGER, icon BLOB, iconPackage TEXT, iconResource TEXT, container INTEGER,"
				+ " itemType INTEGER, appWidgetId INTEGER NOT NULL DEFAULT -1, screen INTEGER,"
				+ " cellX INTEGER, cellY INTEGER, spanX INTEGER, spanY INTEGER, uri TEXT,"
				+ " displayMode INTEGER, isShortcut INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS backup_favorites");
		onCreate(db);
	}
}
