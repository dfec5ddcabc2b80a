package com.privaria.yunlauncher.soapwallpaper;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The wallpaper table. It is the database launcherwallpaperapk's WallpaperDbHelper opens
 * (wallpaper_data.db, same schema and version), so this provider and that one serve one list under
 * their two authorities, and the shake rotation sees the wallpapers saved here.
 */
final class DatabaseHelper extends SQLiteOpenHelper {
	private WallpaperProvider provider;

	DatabaseHelper(WallpaperProvider provider, Context context) {
		super(context, "wallpaper_data.db", null, 2);
		this.provider = provider;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY,wallpapersource INTEGER,resourcesid INTEGER,small_resourcesid INTEGER,filedir TEXT,small_filedir TEXT,isSoap INTEGER,created INTEGER,modified INTEGER);");
		provider.prefs = provider.getContext().getSharedPreferences("pref_db", Context.MODE_PRIVATE);
		if (!provider.prefs.getBoolean("pref_Boolean", false)) {
			SharedPreferences.Editor editor = provider.prefs.edit();
			editor.putBoolean("pref_Boolean", true);
			editor.commit();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS data");
		onCreate(db);
	}
}
