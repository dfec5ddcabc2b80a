/*
 * Opens the wallpaper_data.db SQLite database at schema version 2 for a WallpaperProvider. It
 * creates the single data table and records in the provider's pref_db preferences that the
 * database was created.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class WallpaperDbHelper extends SQLiteOpenHelper {
	private WallpaperProvider provider;

	public WallpaperDbHelper(WallpaperProvider provider, Context context) {
		super(context, "wallpaper_data.db", null, 2);
		this.provider = provider;
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY,wallpapersource INTEGER,resourcesid INTEGER,small_resourcesid INTEGER,filedir TEXT,small_filedir TEXT,isSoap INTEGER,created INTEGER,modified INTEGER);");
		// Setting provider.prefs here means prefs is assigned whenever the table is created,
		// including after an upgrade.
		provider.prefs = provider.getContext().getSharedPreferences("pref_db", Context.MODE_PRIVATE);
		boolean created = provider.prefs.getBoolean("pref_Boolean", false);
		if (!created) {
			SharedPreferences.Editor editor = provider.prefs.edit();
			editor.putBoolean("pref_Boolean", true);
			editor.commit();
		}
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion,
			int newVersion) {
		// Any upgrade drops the table with all its rows and recreates it empty; no data is
		// migrated.
		sqlitedatabase.execSQL("DROP TABLE IF EXISTS data");
		onCreate(sqlitedatabase);
	}
}
