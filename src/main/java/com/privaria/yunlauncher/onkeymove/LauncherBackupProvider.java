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
	private static final UriMatcher uriMatcher = new UriMatcher(-1);

	static {
		uriMatcher.addURI("org.example.yunlauncher.backup", "backup", 1);
		uriMatcher.addURI("org.example.yunlauncher.backup", "backup/#", 2);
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
            String str = (String)paramUri.getPathSegments().get(1);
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
		int i = this.uriMatcher.match(paramUri);
		ContentValues localContentValues;
		if (i != 1)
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
		
		long l = this.dbHelper.getWritableDatabase().insert(
				"backup_favorites", null, localContentValues);

		if (l > 0L) {
			Uri localUri1 = ContentUris
					.withAppendedId(CONTENT_URI, l);
			getContext().getContentResolver().notifyChange(localUri1, null);
			return localUri1;
		}

		throw new SQLException("Failed to insert row into " + paramUri);

	}

	@Override
	public boolean onCreate() {
		this.dbHelper = new DatabaseHelper(this, getContext());
		return false;
	}

	@Override
	public Cursor query(Uri paramUri, String[] paramArrayOfString,
			String paramString1, String[] paramArrayOfString1,
			String paramString2) {
		SQLiteQueryBuilder localSQLiteQueryBuilder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(paramUri)){
        case ITEMS:
        	localSQLiteQueryBuilder.setTables(BACKUP_FAVORITES_TABLE_NAME);
            localSQLiteQueryBuilder.setProjectionMap(projectionMap);
            break;
        case ITEMS_ID:
        	localSQLiteQueryBuilder.setTables(BACKUP_FAVORITES_TABLE_NAME);
            localSQLiteQueryBuilder.setProjectionMap(projectionMap);
        	localSQLiteQueryBuilder.appendWhere("_id=" + (String)paramUri.getPathSegments().get(1));
        	break;
        default:
            throw new IllegalArgumentException("Unknown URI " + paramUri);
        }

		String str = paramString2;
		if (TextUtils.isEmpty(str)) {
			str = null;
		}
		SQLiteDatabase localSQLiteDatabase = this.dbHelper
				.getReadableDatabase();
		Cursor localCursor1 = localSQLiteQueryBuilder.query(
				localSQLiteDatabase, paramArrayOfString, paramString1,
				paramArrayOfString1, null, null, str);

		localCursor1.setNotificationUri(getContext().getContentResolver(),
				paramUri);
		return localCursor1;
	}

	@Override
	public int update(Uri paramUri, ContentValues paramContentValues,
			String paramString, String[] paramArrayOfString) {
		SQLiteDatabase localSQLiteDatabaseFinal = this.dbHelper
				.getWritableDatabase();
		int count;
		switch (this.uriMatcher.match(paramUri)){
		case 1:
		{
			count = localSQLiteDatabaseFinal.update( "backup_favorites", paramContentValues,paramString, paramArrayOfString);
			break;
		}
		case 2:
		{
			String str = (String)paramUri.getPathSegments().get(1);                        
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
