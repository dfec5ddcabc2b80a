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
	public static final Uri CONTENT_URI = Uri.parse("content://org.example.yunlauncher.backup"
					+ "/" + "backup");
	private static final int ITEMS = 1;
	private static final int ITEMS_ID = 2;
	private static HashMap projectionMap;
	private DatabaseHelper dbHelper;
	private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		uriMatcher.addURI("org.example.yunlauncher.backup", "backup", ITEMS);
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
	public int delete(Uri paramUri, String paramString,
			String[] paramArrayOfString) {
		SQLiteDatabase localSQLiteDatabase = dbHelper.getWritableDatabase();
		int count;
        switch (uriMatcher.match(paramUri)) {
        case ITEMS:
        	count = localSQLiteDatabase.delete(BACKUP_FAVORITES_TABLE_NAME, paramString, paramArrayOfString);
        	break;
        case ITEMS_ID:
        {
            String str = paramUri.getPathSegments().get(1);
            String where = "_id="+str + (!TextUtils.isEmpty(paramString) ? " AND (" + paramString + ")" : "");
            count = localSQLiteDatabase.delete(BACKUP_FAVORITES_TABLE_NAME, where, paramArrayOfString);
            break;
        }
        default:
            throw new IllegalArgumentException("Unknown URI " + paramUri);
		}
        getContext().getContentResolver().notifyChange(paramUri, null);
        return count;
	}

	@Override
	public String getType(Uri paramUri) {
		return null;
	}

	@Override
	public Uri insert(Uri paramUri, ContentValues paramContentValues) {
		ContentValues localContentValues;
		if (uriMatcher.match(paramUri) != ITEMS)
			throw new IllegalArgumentException("Unknown URI" + paramUri);
		if (paramContentValues != null)
			localContentValues = new ContentValues(paramContentValues);
		else
			localContentValues = new ContentValues();
	    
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

		if (rowId > 0L) {
			Uri rowUri = ContentUris
					.withAppendedId(CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(rowUri, null);
			return rowUri;
		}

		throw new SQLException("Failed to insert row into " + paramUri);

	}

	@Override
	public boolean onCreate() {
		this.dbHelper = new DatabaseHelper(this, getContext());
		return false;
	}

	@Override
	public Cursor query(Uri paramUri, String[] projection,
			String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteQueryBuilder localSQLiteQueryBuilder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(paramUri)){
        case ITEMS:
        	localSQLiteQueryBuilder.setTables(BACKUP_FAVORITES_TABLE_NAME);
            localSQLiteQueryBuilder.setProjectionMap(projectionMap);
            break;
        case ITEMS_ID:
        	localSQLiteQueryBuilder.setTables(BACKUP_FAVORITES_TABLE_NAME);
            localSQLiteQueryBuilder.setProjectionMap(projectionMap);
        	localSQLiteQueryBuilder.appendWhere("_id=" + paramUri.getPathSegments().get(1));
        	break;
        default:
            throw new IllegalArgumentException("Unknown URI " + paramUri);
        }

		String str = sortOrder;
		if (TextUtils.isEmpty(str)) {
			str = null;
		}
		SQLiteDatabase localSQLiteDatabase = this.dbHelper
				.getReadableDatabase();
		Cursor cursor = localSQLiteQueryBuilder.query(
				localSQLiteDatabase, projection, selection,
				selectionArgs, null, null, str);

		cursor.setNotificationUri(getContext().getContentResolver(),
				paramUri);
		return cursor;
	}

	@Override
	public int update(Uri paramUri, ContentValues paramContentValues,
			String paramString, String[] paramArrayOfString) {
		SQLiteDatabase localSQLiteDatabaseFinal = this.dbHelper
				.getWritableDatabase();
		int count;
		switch (uriMatcher.match(paramUri)){
		case ITEMS:
		{
			count = localSQLiteDatabaseFinal.update( "backup_favorites", paramContentValues,paramString, paramArrayOfString);
			break;
		}
		case ITEMS_ID:
		{
			String str = paramUri.getPathSegments().get(1);                        
			count = localSQLiteDatabaseFinal.update("backup_favorites", paramContentValues, "_id=" + str + (!TextUtils.isEmpty(paramString) ? " AND (" + paramString + ")" : ""), paramArrayOfString);
			break;
		}
		default:
			throw new IllegalArgumentException("Unkonwn URI" + paramUri);
		}
	    getContext().getContentResolver().notifyChange(paramUri, null);
	    return count;
	}
}
