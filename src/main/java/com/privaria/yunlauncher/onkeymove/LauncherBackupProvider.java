/*
 * A content provider over a single backup_favorites table, addressed either as the whole table or
 * as one row by numeric id. Each operation first matches the URI and throws
 * IllegalArgumentException for anything else, then works on the database that onCreate's
 * DatabaseHelper provides. Writes notify observers of the URI they touched, and query registers
 * its cursor for the requested URI, so open cursors hear about inserts, updates and deletes.
 * Insert fills every absent column with an explicit null before writing.
 */
package com.privaria.yunlauncher.onkeymove;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * 桌面一键搬家
 */
public class LauncherBackupProvider extends ContentProvider {
	private static final String BACKUP_FAVORITES_TABLE_NAME = "backup_favorites";
	/**
	 * This is the base URI that insert returns; its authority and path match the ones registered
	 * below, so the row URIs it produces route to ITEMS_ID.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://org.example.yunlauncher.backup"
					+ "/" + "backup");
	private static final int ITEMS = 1;
	private static final int ITEMS_ID = 2;
	/**
	 * Maps each column name to itself. SQLiteQueryBuilder rejects a projection column that is not
	 * in this map, so a column added to the table must also be added here before a query can
	 * return it.
	 */
	private static HashMap projectionMap;
	private DatabaseHelper dbHelper;
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI("org.example.yunlauncher.backup", "backup", ITEMS);
		// The '#' matches only a numeric segment, so backup/abc falls to NO_MATCH and every
		// operation rejects it.
		uriMatcher.addURI("org.example.yunlauncher.backup", "backup/#", ITEMS_ID);
		projectionMap = new HashMap();
		projectionMap.put("_id", "_id");
		projectionMap.put("intent", "intent");
		projectionMap.put("title", "title");
		projectionMap.put("iconType", "iconType");
		projectionMap.put("icon", "icon");
		projectionMap.put("iconPackage", "iconPackage");
		projectionMap.put("iconResource", "iconResource");
		projectionMap.put("container", "container");
		projectionMap.put("itemType", "itemType");
		projectionMap.put("appWidgetId", "appWidgetId");
		projectionMap.put("screen", "screen");
		projectionMap.put("cellX", "cellX");
		projectionMap.put("cellY", "cellY");
		projectionMap.put("spanX", "spanX");
		projectionMap.put("spanY", "spanY");
		projectionMap.put("uri", "uri");
		projectionMap.put("displayMode", "displayMode");
		projectionMap.put("isShortcut", "isShortcut");
	}

	@Override
	public int delete(Uri uri, String selection,
			String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count;
        switch (uriMatcher.match(uri)) {
        case ITEMS:
        	count = db.delete(BACKUP_FAVORITES_TABLE_NAME, selection, selectionArgs);
        	break;
        case ITEMS_ID:
        {
            // The path segments are [backup, id], so index 1 is the row id. For example, backup/7
            // gives _id=7. A caller's selection is ANDed inside parentheses so that its OR terms
            // cannot widen the match.
            String str = uri.getPathSegments().get(1);
            String where = "_id="+str + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
            count = db.delete(BACKUP_FAVORITES_TABLE_NAME, where, selectionArgs);
            break;
        }
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
		}
        // Observers of the URI are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues localContentValues;
		// Only the table URI accepts inserts; a row URI such as backup/5 is rejected.
		if (uriMatcher.match(uri) != ITEMS)
			throw new IllegalArgumentException("Unknown URI" + uri);
		// The caller's values are copied so that the nulls added below do not change them.
		if (initialValues != null)
			localContentValues = new ContentValues(initialValues);
		else
			localContentValues = new ContentValues();
	    
		// When absent, every column in the projection map except _id is set to null, so each
		// insert names all of these columns explicitly.
		if (!localContentValues.containsKey("intent")) {
			localContentValues.putNull("intent");
		}
		if (!localContentValues.containsKey("title")) {
			localContentValues.putNull("title");
		}
		if (!localContentValues.containsKey("iconType")) {
			localContentValues.putNull("iconType");
		}
		if (!localContentValues.containsKey("icon")) {
			localContentValues.putNull("icon");
		}
		if (!localContentValues.containsKey("iconPackage")) {
			localContentValues.putNull("iconPackage");
		}
		if (!localContentValues.containsKey("iconResource")) {
			localContentValues.putNull("iconResource");
		}
		if (!localContentValues.containsKey("container")) {
			localContentValues.putNull("container");
		}
		if (!localContentValues.containsKey("itemType")) {
			localContentValues.putNull("itemType");
		}
		if (!localContentValues.containsKey("appWidgetId")) {
			localContentValues.putNull("appWidgetId");
		}
		if (!localContentValues.containsKey("screen")) {
			localContentValues.putNull("screen");
		}
		if (!localContentValues.containsKey("cellX")) {
			localContentValues.putNull("cellX");
		}
		if (!localContentValues.containsKey("cellY")) {
			localContentValues.putNull("cellY");
		}
		if (!localContentValues.containsKey("spanX")) {
			localContentValues.putNull("spanX");
		}
		if (!localContentValues.containsKey("spanY")) {
			localContentValues.putNull("spanY");
		}
		if (!localContentValues.containsKey("uri")) {
			localContentValues.putNull("uri");
		}
		if (!localContentValues.containsKey("displayMode")) {
			localContentValues.putNull("displayMode");
		}
		if (!localContentValues.containsKey("isShortcut")) {
			localContentValues.putNull("isShortcut");
		}
		
		long rowId = this.dbHelper.getWritableDatabase().insert(
				BACKUP_FAVORITES_TABLE_NAME, null, localContentValues);

		// SQLiteDatabase.insert returns -1 on error, which falls through to the SQLException
		// below. Otherwise the new row's URI is CONTENT_URI plus the id, for example backup/12.
		if (rowId > 0L) {
			Uri rowUri = ContentUris
					.withAppendedId(CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(rowUri, null);
			return rowUri;
		}

		throw new SQLException("Failed to insert row into " + uri);

	}

	@Override
	public boolean onCreate() {
		// Only the helper is built here; each operation asks it for a database when it runs.
		this.dbHelper = new DatabaseHelper(this, getContext());
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)){
        case ITEMS:
        	builder.setTables(BACKUP_FAVORITES_TABLE_NAME);
            builder.setProjectionMap(projectionMap);
            break;
        case ITEMS_ID:
        	builder.setTables(BACKUP_FAVORITES_TABLE_NAME);
            builder.setProjectionMap(projectionMap);
        	// This limits the result to the id from the path. The builder combines it with the
        	// caller's selection using AND.
        	builder.appendWhere("_id=" + uri.getPathSegments().get(1));
        	break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

		// An empty sort order is passed as null, which leaves the row order to the database.
		String str = sortOrder;
		if (TextUtils.isEmpty(str)) {
			str = null;
		}
		SQLiteDatabase db = this.dbHelper
				.getReadableDatabase();
		Cursor cursor = builder.query(
				db, projection, selection,
				selectionArgs, null, null, str);

		// Registering the cursor on the requested URI lets the notifyChange calls in insert,
		// update and delete reach it.
		cursor.setNotificationUri(getContext().getContentResolver(),
				uri);
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		SQLiteDatabase db = this.dbHelper
				.getWritableDatabase();
		int count;
		switch (uriMatcher.match(uri)){
		case ITEMS:
		{
			count = db.update( "backup_favorites", values,selection, selectionArgs);
			break;
		}
		case ITEMS_ID:
		{
			String str = uri.getPathSegments().get(1);                        
			// Rows are scoped the same way as in delete: backup/3 with selection "title=?" updates
			// WHERE _id=3 AND (title=?).
			count = db.update("backup_favorites", values, "_id=" + str + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : ""), selectionArgs);
			break;
		}
		default:
			throw new IllegalArgumentException("Unkonwn URI" + uri);
		}
	    // Observers are notified with the URI as given, even when no row changed.
	    getContext().getContentResolver().notifyChange(uri, null);
	    return count;
	}
}
