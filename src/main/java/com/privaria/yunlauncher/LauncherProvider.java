/*
 * A content provider over one SQLite table that maps each favorites uri to a row filter and runs
 * the matching query, insert, delete or update. tableOf rejects every other path before the
 * database is touched, and whereOf narrows a favorites/<id> uri to that row. Only writes that
 * change something reach sendNotify, which tells observers only when the uri asks for it.
 * DatabaseHelper builds the table on first open and fills it with the default tools; a version
 * change rebuilds it from scratch.
 */
package com.privaria.yunlauncher;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.xmlpull.v1.XmlPullParser;

/**
 * The home screen's items: table favorites, reached as favorites and favorites/&lt;id&gt; under
 * com.privaria.yunlauncher.settings. A uri with notify=true tells the observers of CONTENT_URI
 * about the change. A new database gets the default home screen of xml/default_workspace.
 */
public class LauncherProvider extends ContentProvider {
	static final String AUTHORITY = "com.privaria.yunlauncher.settings";
	static final String TABLE_FAVORITES = "favorites";
	/**
	 * Base of the row uris that insert returns; those carry no notify parameter.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITES);
	private static final String DATABASE_NAME = "launcher.db";
	/**
	 * Any change here makes onUpgrade drop every stored item.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Set in onCreate; the database itself opens on the first getReadableDatabase or
	 * getWritableDatabase call.
	 */
	private DatabaseHelper openHelper;

	/**
	 * The uri of one row, which tells the observers when notify is true.
	 */
	static Uri getContentUri(long id, boolean notify) {
		// The query part leaves the path alone, so favorites/7?notify=false still has two segments
		// and whereOf turns it into "_id=7".
		return Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITES + "/" + id + "?notify=" + notify);
	}

	static Uri getContentUri(boolean notify) {
		return Uri.parse("content://" + AUTHORITY + "/" + TABLE_FAVORITES + "?notify=" + notify);
	}

	@Override
	public boolean onCreate() {
		openHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// Any segment count other than one gets the item type; favorites gives the dir type and
		// favorites/7 the item type.
		return uri.getPathSegments().size() == 1 ? "vnd.android.cursor.dir/" + TABLE_FAVORITES
				: "vnd.android.cursor.item/" + TABLE_FAVORITES;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(tableOf(uri));
		// The id goes straight into the text rather than a placeholder, so selectionArgs still
		// line up with the caller's selection.
		String where = whereOf(uri, selection);
		Cursor cursor = qb.query(openHelper.getReadableDatabase(), projection, where, selectionArgs, null, null,
				sortOrder);
		// Lets observers of the cursor hear notifyChange calls that match the uri it was queried
		// by.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long rowId = openHelper.getWritableDatabase().insert(tableOf(uri), null, values);
		// SQLiteDatabase.insert gives -1 on failure; with null returned,
		// LauncherModel.addItemToDatabase leaves the item's id unset.
		if (rowId <= 0) {
			return null;
		}
		Uri rowUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
		// Notifies the uri the caller passed, not rowUri, and only when it carries notify=true.
		sendNotify(uri);
		return rowUri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = openHelper.getWritableDatabase().delete(tableOf(uri), whereOf(uri, selection), selectionArgs);
		// Nothing is announced when no row matched.
		if (count > 0) {
			sendNotify(uri);
		}
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = openHelper.getWritableDatabase().update(tableOf(uri), values, whereOf(uri, selection),
				selectionArgs);
		if (count > 0) {
			sendNotify(uri);
		}
		return count;
	}

	private static String tableOf(Uri uri) {
		int segments = uri.getPathSegments().size();
		// A path such as favorites/7/x or another table name throws before any database work.
		if ((segments != 1 && segments != 2) || !TABLE_FAVORITES.equals(uri.getPathSegments().get(0))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		return TABLE_FAVORITES;
	}

	/**
	 * favorites/&lt;id&gt; selects that row, within the selection when there is one.
	 */
	private static String whereOf(Uri uri, String selection) {
		if (uri.getPathSegments().size() == 1) {
			return selection;
		}
		// parseId reads the last segment as a long, so a non-numeric id throws
		// NumberFormatException.
		String where = "_id=" + ContentUris.parseId(uri);
		// Example: favorites/7 with selection "itemType=2" gives "_id=7 AND (itemType=2)"; the
		// parentheses keep an OR in the selection inside the id filter.
		return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
	}

	private void sendNotify(Uri uri) {
		if ("true".equals(uri.getQueryParameter("notify"))) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}

	private static final class DatabaseHelper extends SQLiteOpenHelper {
		private final Context context;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Rows that do not set appWidgetId get -1.
			db.execSQL("CREATE TABLE favorites (_id INTEGER PRIMARY KEY,title TEXT,intent TEXT,container INTEGER,"
					+ "screen INTEGER,cellX INTEGER,cellY INTEGER,spanX INTEGER,spanY INTEGER,itemType INTEGER,"
					+ "appWidgetId INTEGER NOT NULL DEFAULT -1,isShortcut INTEGER,iconType INTEGER,"
					+ "iconPackage TEXT,iconResource TEXT,icon BLOB,uri TEXT,displayMode INTEGER);");
			// Runs inside the transaction SQLiteOpenHelper opens for onCreate, so the default
			// items arrive with the new table.
			loadDefaultWorkspace(db);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS favorites");
			onCreate(db);
		}

		/**
		 * Writes one tool item for each &lt;tool&gt; of xml/default_workspace to the desktop.
		 */
		private void loadDefaultWorkspace(SQLiteDatabase db) {
			Resources res = context.getResources();
			XmlResourceParser parser = res.getXml(R.xml.default_workspace);
			try {
				int type;
				while ((type = parser.next()) != XmlPullParser.END_DOCUMENT) {
					// Only tool start tags count; the attributes below are read from that tag
					// while the parser stands on it.
					if (type != XmlPullParser.START_TAG || !"tool".equals(parser.getName())) {
						continue;
					}
					ContentValues values = new ContentValues();
					// The title is a resource reference; without one the title is empty.
					int titleId = parser.getAttributeResourceValue(null, "title", 0);
					values.put("title", titleId != 0 ? res.getString(titleId) : "");
					// The action attribute is stored as the uri form of an intent built from it.
					values.put("intent", new Intent(parser.getAttributeValue(null, "action")).toUri(0));
					// The same container LauncherModel.addShortcut uses for the desktop.
					values.put("container", -100);
					values.put("screen", parser.getAttributeIntValue(null, "screen", 0));
					values.put("cellX", parser.getAttributeIntValue(null, "x", 0));
					values.put("cellY", parser.getAttributeIntValue(null, "y", 0));
					values.put("spanX", parser.getAttributeIntValue(null, "spanX", 1));
					values.put("spanY", parser.getAttributeIntValue(null, "spanY", 1));
					values.put("itemType", 1003);
					values.put("isShortcut", 1);
					// Without an icon attribute the three icon columns stay null.
					int iconId = parser.getAttributeResourceValue(null, "icon", 0);
					if (iconId != 0) {
						values.put("iconType", 0);
						values.put("iconPackage", context.getPackageName());
						// The full package:type/name form, which LauncherModel.loadIconResource
						// resolves with getIdentifier and no separate type or package.
						values.put("iconResource", res.getResourceName(iconId));
					}
					db.insert(TABLE_FAVORITES, null, values);
				}
			} catch (Exception e) {
				// A parse error ends the loop; rows inserted before it stay, and the table is
				// still created.
				Log.w("LauncherProvider", "Could not load the default home screen", e);
			} finally {
				parser.close();
			}
		}
	}
}
