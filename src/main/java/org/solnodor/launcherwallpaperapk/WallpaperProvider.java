/*
 * Exposes one SQLite table, data, through a content URI for the whole table (match 1) or one row
 * by _id (match 2). query, update and delete limit themselves to the row id when the URI has one.
 * Each change notifies observers of the URI. insert accepts only the table URI and fills defaults
 * for missing columns. Every method uses the database helper created in onCreate.
 */
package org.solnodor.launcherwallpaperapk;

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

	public static final Uri CONTENT_URI = Uri.parse("content://com.solnodor.providerc.launcherwallpaperapk/wallpapers");
	private static final UriMatcher uriMatcher;
	/**
	 * Maps each exposed column name to itself, so the query builder limits projections to these
	 * names.
	 */
	private static HashMap projectionMap;
	private WallpaperDbHelper dbHelper;
	SharedPreferences prefs;
	
	static{
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.solnodor.providerc.launcherwallpaperapk", "wallpapers", 1);
		uriMatcher.addURI("com.solnodor.providerc.launcherwallpaperapk", "wallpapers/#", 2);
		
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
	
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		switch( uriMatcher.match(uri)){
		case 1:
			count = db.delete("data", selection, selectionArgs);
			break;
		case 2:
			// For a row URI the id is the second path segment, for example wallpapers/7 gives 7.
			// Any caller selection is added with AND in brackets.
			String id = uri.getPathSegments().get(1);
			count = db.delete("data", "_id=" +
					id + ( !TextUtils.isEmpty(selection)? " AND (" + selection + ')': ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		
		// Observers are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		
		switch( uriMatcher.match(uri)){
		case 1:
			return "vnd.android.cursor.dir/vnd.solnodor.wallpaperapk";
		case 2:
			return "vnd.android.cursor.item/vnd.solnodor.wallpaperapk";
			default :
				throw new IllegalArgumentException( "Unknown URI" + uri);
		}
		
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		// Inserts go only to the table URI; a row URI is rejected.
		if(uriMatcher.match(uri) != 1){
			throw new IllegalArgumentException( "Unknown URI" + uri);
		}
		
		ContentValues values;
		if(initialValues != null){
			// The caller's values are copied, so the defaults below do not change them.
			values = new ContentValues(initialValues);
		}
		else{
			values = new ContentValues();
		}
		
		// created and modified get the same timestamp; the numeric columns default to -1 and the
		// two paths to an empty string.
		Long now = Long.valueOf(System.currentTimeMillis());
		if(values.containsKey("created") == false){
			values.put("created", now);
		}
		if(values.containsKey("modified") == false){
			values.put("modified", now);
		}
		if(values.containsKey("wallpapersource") == false){
			values.put("wallpapersource",-1);
		}
		if(values.containsKey("resourcesid") == false){
			values.put("resourcesid",-1);
		}
		if(values.containsKey("small_resourcesid") == false){
			values.put("small_resourcesid",-1);
		}
		if(values.containsKey("filedir") == false){
			values.put("filedir","");
		}
		if(values.containsKey("small_filedir") == false){
			values.put("small_filedir","");
		}
		if(values.containsKey("isSoap") == false){
			values.put("isSoap",-1);
		}
		
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// filedir is the null-column hack that SQLite needs when values are empty. A rowId of 0 or
		// less ends in SQLException.
		long rowId = db.insert("data", "filedir", values);
		if(rowId > 0){
			Uri result = ContentUris.withAppendedId(CONTENT_URI, rowId);
			getContext().getContentResolver().notifyChange(result, null);
			return result;
		}
		throw new SQLException( "Failed to insert row into " + uri);
			
	}

	@Override
	public boolean onCreate() {
		dbHelper = new WallpaperDbHelper(this,getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch(uriMatcher.match(uri)){
		case 1:
			qb.setTables("data");
			qb.setProjectionMap(projectionMap);
			break;
		case 2:
			qb.setTables("data");
			qb.setProjectionMap(projectionMap);
			// A row URI adds _id=id to the WHERE clause, and the builder combines it with the
			// caller's selection.
			qb.appendWhere("_id=" + uri.getPathSegments().get(1));
			break;
		default :
			throw new IllegalArgumentException( "Unkonwn URI" + uri);
		}
		
		// Without an explicit order, rows come back with the most recently modified first.
		if( TextUtils.isEmpty(sortOrder)){
			sortOrder = "modified DESC";
		}
		
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
		// The cursor is registered on the query URI, so it hears of later changes reported for
		// that URI.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int count;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		switch(uriMatcher.match(uri)){
			case 1:
				// Match 1 updates every row that matches selection, or every row when selection is
				// null.
				count = db.update("data", values, selection, selectionArgs);
				break;
			case 2:
				String id = uri.getPathSegments().get(1);
				count = db.update("data", values, "_id=" +
						id + ( !TextUtils.isEmpty(selection)? " AND (" + selection + ")" : ""), selectionArgs);
				break;
			default:
				throw new IllegalArgumentException( "Unkonwn URI" + uri);
				
		}
		
		getContext().getContentResolver().notifyChange(uri, null);
		 return count;
	}

}
