// Stand-in for another program: Android's media provider (authority "media"), whose image table
// content://media/external/images/media the wallpaper browser scans and adds its downloads to.
// Like the real one it fills in a picture's folder (bucket_id, bucket_display_name), title, size
// and date from its file when the row does not give them. Thumbnail queries find none, so the
// callers make their own. install() registers it in Robolectric; tests insert their pictures.
package stubs;

import org.robolectric.Robolectric;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;

public class MediaStoreProvider extends ContentProvider {
	public static final String AUTHORITY = "media";
	private SQLiteOpenHelper helper;

	public static MediaStoreProvider install() {
		return Robolectric.setupContentProvider(MediaStoreProvider.class, AUTHORITY);
	}

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
						+ " mime_type TEXT, _size INTEGER, date_added INTEGER, date_modified INTEGER, datetaken INTEGER,"
						+ " orientation INTEGER, bucket_id INTEGER, bucket_display_name TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	private static boolean isImages(Uri uri) {
		return uri.getPath().endsWith("/images/media") || uri.getPath().contains("/images/media/");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		if (!isImages(uri)) {
			return new MatrixCursor(projection != null ? projection : new String[] { "_id", "_data", "image_id" });
		}
		if (uri.getPathSegments().size() > 3) {
			selection = "_id = " + ContentUris.parseId(uri);
		}
		return helper.getReadableDatabase().query("images", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		File file = new File(row.getAsString("_data"));
		File folder = file.getParentFile();
		if (!row.containsKey("bucket_id")) {
			row.put("bucket_id", folder.getPath().toLowerCase().hashCode());
		}
		if (!row.containsKey("bucket_display_name")) {
			row.put("bucket_display_name", folder.getName());
		}
		if (!row.containsKey("title")) {
			String name = file.getName();
			row.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
		}
		if (!row.containsKey("_size")) {
			row.put("_size", file.length());
		}
		if (!row.containsKey("date_modified")) {
			row.put("date_modified", file.lastModified() / 1000);
		}
		long id = helper.getWritableDatabase().insert("images", null, row);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().update("images", values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return helper.getWritableDatabase().delete("images", selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return isImages(uri) ? "image/*" : null;
	}
}
