/*
 * Exposes one SQLite table, "data", through a ContentProvider with two URI shapes: the whole
 * collection (match code 1) and one row by numeric id (code 2). Insert accepts only the collection
 * and fills defaults for absent columns. Query orders by modified DESC unless told otherwise, and
 * insert, update and delete each notify observers so that cursors from query can refresh. The
 * static block sets up the matcher and the projection map before any call; onCreate creates the
 * DatabaseHelper that each operation asks for its database.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;

public class WallpaperProvider extends ContentProvider {
    /**
     * With an id appended, e.g. .../wallpapers/7, this URI matches code 2 and names a single row.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.solnodor.provider.wallpaper/wallpapers");
    public static final String COLUMN_WALLPAPERSOURCE = "wallpapersource";
    public static final String COLUMN_RESOURCESID="resourcesid";
    public static final String COLUMN_SMALL_RESOURCESID = "small_resourcesid";
    public static final String COLUMN_FILEDIR = "filedir";
    public static final String COLUMN_SMALL_FILEDIR = "small_filedir";
    public static final String COLUMN_CREATED = "created";
    public static final String COLUMN_MODIFIED = "modified";
    public static final String KEY_ID = "_id";
    public static final String COLUMN_ISSOAP = "isSoap";
    /**
     * Maps the collection path to 1 and "wallpapers/#" to 2; anything else gives NO_MATCH, and
     * every method below then throws IllegalArgumentException.
     */
    private static final UriMatcher uriMatcher;
    /**
     * Identity map of the nine column names, handed to SQLiteQueryBuilder in query.
     */
    private static HashMap projectionMap;
    SharedPreferences prefs;
    private DatabaseHelper dbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            // Code 1 passes the selection straight through, so a null selection deletes every row.
            case 1:
                count = db.delete("data", selection, selectionArgs);
                break;
            case 2:
                // Path segment 1 is the id: for .../wallpapers/7 the where clause becomes "_id=7",
                // or "_id=7 AND (x)" when a selection x is also given.
                String wallpaperId = uri.getPathSegments().get(1);
                count = db.delete("data", "_id=" + wallpaperId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified on the given URI even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.solnodor.wallpaper";
            case 2:
                return "vnd.android.cursor.item/vnd.solnodor.wallpaper";
            default:
                throw new IllegalArgumentException((new StringBuilder("Unknown URI")).append(uri).toString());
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        if (uriMatcher.match(uri) != 1) {
            throw new IllegalArgumentException((new StringBuilder("Unknown URI")).append(uri).toString());
        }
        ContentValues values;
        if (initialValues != null) {
            // The values are copied, so the defaults below never change the caller's
            // ContentValues.
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        // One timestamp fills both columns, so a new row has created equal to modified when the
        // caller gives neither.
        Long now = Long.valueOf(System.currentTimeMillis());
        if (!values.containsKey("created")) {
            values.put("created", now);
        }
        if (!values.containsKey("modified")) {
            values.put("modified", now);
        }
        // Absent numeric columns default to -1 and absent paths to ""; saveWallpapers supplies all
        // six, so for its rows only the timestamps are filled.
        if (!values.containsKey("wallpapersource")) {
            values.put("wallpapersource", Integer.valueOf(-1));
        }
        if (!values.containsKey("resourcesid")) {
            values.put("resourcesid", Integer.valueOf(-1));
        }
        if (!values.containsKey("small_resourcesid")) {
            values.put("small_resourcesid", Integer.valueOf(-1));
        }
        if (!values.containsKey("filedir")) {
            values.put("filedir", "");
        }
        if (!values.containsKey("small_filedir")) {
            values.put("small_filedir", "");
        }
        if (!values.containsKey("isSoap")) {
            values.put("isSoap", Integer.valueOf(-1));
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = db.insert("data", "filedir", values);
        // SQLiteDatabase.insert returns -1 on failure, so only a positive id yields the row URI;
        // otherwise SQLException is thrown.
        if (rowId > 0L) {
            Uri wallpaperUri = ContentUris.withAppendedId(CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(wallpaperUri, null);
            return wallpaperUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public boolean onCreate() {
        // Only the helper is created here; each operation asks it for its database.
        dbHelper = new DatabaseHelper(this, getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case 1:
                qb.setTables("data");
                qb.setProjectionMap(projectionMap);
                break;
            case 2:
                qb.setTables("data");
                qb.setProjectionMap(projectionMap);
                // The id restriction is added to the builder's where clause and is combined with
                // the caller's selection.
                qb.appendWhere((new StringBuilder("_id=")).append(uri.getPathSegments().get(1)).toString());
                break;
            default:
                throw new IllegalArgumentException((new StringBuilder("Unkonwn URI")).append(uri).toString());
        }
        String orderBy;
        // Without a sort order, rows come newest-modified first.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "modified DESC";
        } else {
            orderBy = sortOrder;
        }
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        // Ties the cursor to the requested URI, so notifyChange calls from insert, update or
        // delete on it reach the cursor's observers.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Update writes the values as given; unlike insert, it fills no defaults and leaves modified
     * unchanged unless the caller sets it.
     */
    @Override
    public int update(Uri uri, ContentValues initialValues, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = db.update("data", initialValues, selection, selectionArgs);
                break;
            case 2:
                String wallpaperId = uri.getPathSegments().get(1);
                count = db.update("data", initialValues, "_id=" + wallpaperId + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException((new StringBuilder("Unkonwn URI")).append(uri).toString());
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    static {
        // "#" matches only a numeric segment, so a non-numeric id falls to NO_MATCH.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.solnodor.provider.wallpaper", "wallpapers", 1);
        uriMatcher.addURI("com.solnodor.provider.wallpaper", "wallpapers/#", 2);
        projectionMap = new HashMap();
        projectionMap.put("_id", "_id");
        projectionMap.put("wallpapersource", "wallpapersource");
        projectionMap.put("resourcesid", "resourcesid");
        projectionMap.put("small_resourcesid", "small_resourcesid");
        projectionMap.put("filedir", "filedir");
        projectionMap.put("small_filedir", "small_filedir");
        projectionMap.put("isSoap", "isSoap");
        projectionMap.put("created", "created");
        projectionMap.put("modified", "modified");
    }
}
