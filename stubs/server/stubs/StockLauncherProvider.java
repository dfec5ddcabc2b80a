// Stand-in for another program: the stock launcher (package com.android.launcher) and its favorites
// provider, content://com.android.launcher2.settings/favorites, which the one-key move reads.
// install() registers it in Robolectric with a HOME activity of that package; tests and the start
// put the rows to move in it with insert().
package stubs;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPackageManager;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

public class StockLauncherProvider extends ContentProvider {
	public static final String AUTHORITY = "com.android.launcher2.settings";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/favorites");
	private SQLiteOpenHelper helper;

	/** Installs the stock launcher's HOME activity and its favorites provider. */
	public static StockLauncherProvider install(Context context) {
		ShadowPackageManager pm = Shadows.shadowOf(context.getPackageManager());
		ComponentName home = new ComponentName("com.android.launcher", "com.android.launcher2.Launcher");
		pm.addActivityIfNotPresent(home);
		IntentFilter filter = new IntentFilter("android.intent.action.MAIN");
		filter.addCategory("android.intent.category.HOME");
		filter.addCategory("android.intent.category.DEFAULT");
		pm.addIntentFilterForActivity(home, filter);
		return Robolectric.setupContentProvider(StockLauncherProvider.class, AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY, intent TEXT, title TEXT,"
						+ " iconType INTEGER, icon BLOB, iconPackage TEXT, iconResource TEXT, container INTEGER,"
						+ " itemType INTEGER, appWidgetId INTEGER NOT NULL DEFAULT -1, screen INTEGER,"
						+ " cellX INTEGER, cellY INTEGER, spanX INTEGER, spanY INTEGER, uri TEXT,"
						+ " displayMode INTEGER, isShortcut INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// The URI is ignored here and in update and delete, unlike the stock launcher's provider,
		// which takes the table and, for favorites/<id>, the row from it.
		return helper.getReadableDatabase().query("favorites", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = helper.getWritableDatabase().insert("favorites", null, values);
		return Uri.withAppendedPath(CONTENT_URI, String.valueOf(id));
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update("favorites", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete("favorites", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		// Null for every URI, where the stock launcher's provider gives a vnd.android.cursor.dir
		// or vnd.android.cursor.item type for its table.
		return null;
	}
}
