/*
 * Holds the lists the wallpaper picker shows: local media store images grouped into folders, the
 * bundled default wallpapers, and online categories with their image lists. loadLocal, loadOnline
 * and loadForScreenSaver set the mode flags, clear the lists and start a LoadThread, which calls
 * back into loadMediaImages, prepareThumbnailDir and loadOnlineList on that thread.
 * loadMediaImages fills wallpapers with folder items whose items lists hold the images, appends
 * the default folder and sorts everything. categories and subLists are kept index-aligned, and a
 * subLists slot stays null until loadOnlineSubList fills it. Thumbnails and default wallpaper
 * files are cached under fixed directories on external storage.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.privaria.yunlauncher.LauncherApplication;
import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;
import com.privaria.yunlauncher.soapwallpaper.ImageItem;
import com.privaria.yunlauncher.soapwallpaper.SoapWallpaperApi;
import com.privaria.yunlauncher.soapwallpaper.WallpaperCategory;
import com.privaria.yunlauncher.soapwallpaper.WallpaperCategoryListResponse;
import com.privaria.yunlauncher.soapwallpaper.ThumbnailInfo;
import com.privaria.yunlauncher.soapwallpaper.WallpaperCateListResult;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.solnodor.LauncherFloatViewService.ZyScreenSaver;

public final class WallpaperListModel {
	/**
	 * All lists start empty, and onlineMode starts true until a load method sets the mode.
	 */
	public WallpaperListModel(LauncherApplication app) {
		this.app = app;
		wallpapers = new ArrayList();
		subLists = new ArrayList();
		categories = new ArrayList();
	}

	/** 
	 * Returns the cached thumbnail of an image, creating and caching it if needed.
	 * @param item the image
	 * @param cr resolver used to look up the media store thumbnail
	 * @param cacheOnly if true, only creates the cached thumbnail file when missing
	 * @return Bitmap
	 */
	public static Bitmap loadThumbnail(WallpaperItem item, ContentResolver cr, boolean cacheOnly) {
		Bitmap thumb = null;
		
		// The cache file is keyed by imageId, so id 42 maps to "42.jpg" in the thumbnail
		// directory.
		String path = thumbnailDir + item.imageId + ".jpg";
		
		File file = new File(path);
		if (file.exists()) {
			// With cacheOnly set, an existing cache file is not decoded and null is returned.
			if (!cacheOnly)
				thumb = BitmapFactory.decodeFile(path);
			return thumb;
		}
		
	    // On a cache miss the media store thumbnail for imageId is preferred; if no row is found,
	    // path still names the cache file, and the original image file is tried whenever that
	    // decode returns null.
	    Cursor picCursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, null, "image_id=" + item.imageId, null, null); 
	    if (picCursor != null  &&  picCursor.getCount() > 0) {
	        final String DATA = MediaStore.Images.Media.DATA;
	        int photoPathIndex = picCursor.getColumnIndexOrThrow(DATA);
	        picCursor.moveToFirst();
	        path = picCursor.getString(photoPathIndex);
	    }
	    if (picCursor != null)
	    	picCursor.close();
	    
	    Bitmap srcBitmap = null;
	    if (path != null) {
	    	srcBitmap = WallpaperModel.decodeSampledBitmap(path);
	    }
	    
	    if (srcBitmap == null) {
	    	srcBitmap = WallpaperModel.decodeSampledBitmap(item.file.getPath());
	    }
	    
	    if (srcBitmap != null) {
		    int width = srcBitmap.getWidth();
     		int height = srcBitmap.getHeight();
     		// Images larger than 120x100 in either dimension are scaled to exactly 120x100 without
     		// keeping the aspect ratio; for example, 480x800 gives scales of 0.25 and 0.125.
     		if (width > 120 || height > 100) {
		    	float scaleWidth = (float)(120.0 / width);
		    	float scaleHeight = (float)(100.0 / height);
		    	Matrix matrix = new Matrix();
		    	matrix.postScale(scaleWidth, scaleHeight);
		    	thumb = Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
     		} else {
     			thumb = srcBitmap;
     		}
	
     		try {
     			FileOutputStream outputStream = new FileOutputStream(file);
		    	// The thumbnail is cached as a quality-100 JPEG at the imageId-based path, so the
		    	// next call finds the file and decodes it directly.
		    	if (thumb.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
	                outputStream.flush();
	                outputStream.close();
		    	}
     		} catch (FileNotFoundException e) {
		    	e.printStackTrace();
     		} catch (IOException e) {
		    	e.printStackTrace();
     		}
	    }
    	
         // A newly created thumbnail is returned even when cacheOnly is set.
         return thumb;
	}

	/**
	 * Top-level entries are folder items of kind KIND_DIR, each holding its images in items.
	 */
	public ArrayList wallpapers;
	ArrayList subLists; // index -> currentPos
	/**
	 * One ThumbnailInfo per online category, in the order the server returned them.
	 */
	ArrayList categories;

	private LoadThread loadThread;
	RepositoryPreloadThread worker = null;

	StartActivity startActivity;
	LauncherApplication app;

	ZyScreenSaver screenSaver;
	WelcomActivity welcomeActivity;

	/**
	 * While this is set and no StartActivity is attached, loadMediaImages stops scanning early.
	 */
	boolean onlineMode = true;

	int screenType;
	int sortOrder;

	boolean screenSaverMode;
	
	/**
	 * Set only after loadMediaImages completes with a non-null cursor; none of the methods here
	 * resets it to false.
	 */
	boolean loaded = false;
	
	private Comparator comparator = new WallpaperSortComparator(this);

	/**
	 * Unlike loadLocal, this also clears subLists and keeps the started thread in loadThread.
	 */
	public final void loadOnline() {
		onlineMode = true;
		screenSaverMode = false;
		wallpapers.clear();
		subLists.clear();
		loadThread = new LoadThread(this);
		loadThread.start();
	}

	/** Collects the images of the media store, grouped into folders by bucket. */
	final void loadMediaImages() {
		Cursor cursor = app.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
				null);
		if (cursor != null) {
			final int count = cursor.getCount();
			cursor.moveToFirst();
			int dataIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int nameIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int bucketIdIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
			int titleIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE);
			int modifiedIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
			int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
			
			for (int i = 0; i < count; ++i) {
				// Stopping here skips the remaining rows, but the defaults are still saved and
				// added and the list is still sorted below.
				if (onlineMode && startActivity == null)
					break;
				
				String path = cursor.getString(dataIndex);
				
				int width = 0;
				int height = 0;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Only the bounds are decoded to read the size without loading pixels; an
				// unreadable file leaves width and height non-positive, so it fails every size
				// check.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				width = options.outWidth;
				height = options.outHeight;
				
				boolean isDownload = false;
				boolean validSize = false;
				// screenType 0 needs at least 480x800 and screenType 1 at least 960x800; with any
				// other value only downloaded images are accepted.
				switch (screenType) {
				case 0: {
					if (width >= 480 && height >= 800)
						validSize = true;
				}
				break;
			
				case 1: {
					if (width >= 960 && height >= 800)
						validSize = true;
				}
				break;
			
				default:
				break;
			
				}
				
				if (path.startsWith(downloadDir)) {
					// downloaded wallpapers are accepted at any decodable size
					isDownload = true;
					if (options.outWidth > 0 && options.outHeight > 0)
						validSize = true;
				}
				
				if (validSize) {
					File file = new File(path);
					// Images are grouped by bucket id, which the folder keeps in its bucketId for
					// findByBucketId.
					int bucketId = cursor.getInt(bucketIdIndex);
					// The first image of a bucket creates both a folder item and its first child
					// from the same file; later images of that bucket are appended to that folder.
					WallpaperItem wallpaperItem = findByBucketId(bucketId);
					if (wallpaperItem == null) {
						WallpaperItem newSub = new WallpaperItem(file);
						WallpaperItem newFolder = new WallpaperItem(file);
						
						// The value of column 0 becomes imageId, which loadThumbnail uses as its
						// cache key.
						newFolder.imageId = cursor.getInt(0);
						newFolder.kind = WallpaperItem.KIND_DIR;
						newFolder.name = cursor.getString(nameIndex);
						if (newFolder.name == null)
							newFolder.name = "";
						// A folder keeps the newest modified date of its images in dateModified
						// and their summed bytes in fileSize.
						newFolder.bucketId = cursor.getInt(bucketIdIndex);
						newFolder.dateModified = cursor.getInt(modifiedIndex);
						newFolder.fileSize = cursor.getInt(sizeIndex);
						// isFolder is true only when the image that created the folder came from
						// the download directory.
						newFolder.isFolder = isDownload;
						newFolder.items = new ArrayList<WallpaperItem>();
						
						newSub.kind = WallpaperItem.KIND_FILE_LOCAL;
						newSub.imageId = cursor.getInt(0);
						newSub.dateModified = cursor.getInt(modifiedIndex);
						newSub.fileSize = cursor.getInt(sizeIndex);
						newSub.name = cursor.getString(titleIndex);
						if (newSub.name == null)
							newSub.name = "";
						
						newFolder.items.add(newSub);
						wallpapers.add(newFolder);
					} else {
						WallpaperItem newSub = new WallpaperItem(file);
						newSub.kind = WallpaperItem.KIND_FILE_LOCAL;
						newSub.imageId = cursor.getInt(0);
						newSub.dateModified = cursor.getInt(modifiedIndex);
						newSub.fileSize = cursor.getInt(sizeIndex);
						newSub.name = cursor.getString(titleIndex);
						if (newSub.name == null)
							newSub.name = "";
						
						wallpaperItem.items.add(newSub);
						if (newSub.dateModified > wallpaperItem.dateModified)
							wallpaperItem.dateModified = newSub.dateModified;
						// For example, images of 100 and 250 bytes give the folder a fileSize of
						// 350.
						wallpaperItem.fileSize += newSub.fileSize;
					}
					cursor.moveToNext();
				} else {
					cursor.moveToNext();
				}
			}
			cursor.close();
			
			// The default folder is appended after the media scan, and sortWallpapers then places
			// it among the media folders by the comparator.
			saveDefaultImages();
			addDefaultEntries();
			sortWallpapers();
			loaded = true;
		}
	}

	/** Fetches the online wallpaper categories and loads the albums of the first one. */
	final void loadOnlineList() {
		// The Toast can be shown off the main thread because LoadThread prepares a Looper before
		// calling this. Without a network, categories and subLists stay unchanged.
		if (LauncherThemeManager.getNetworkInfo() == null){
			Toast toast=Toast.makeText(app, R.string.error_cannot_access_net, Toast.LENGTH_SHORT);
			toast.show();
		} else {
			WallpaperCategoryListResponse response=SoapWallpaperApi.getWallpaperCategories();
			// A null or empty response keeps the previous categories.
			if (response != null && response.getCategories().size() != 0){
				ArrayList<ThumbnailInfo> ret = new ArrayList<ThumbnailInfo>();
				ThumbnailInfo thumb;
				for (int i = 0; i < response.getCategories().size(); i++) {
					thumb = new ThumbnailInfo();
					thumb.drawable = null;
					// The category id and amount are passed on by
					// loadOnlineSubList.
					thumb.categoryId = ((WallpaperCategory) response.getCategories().get(i)).getId();
					thumb.amount = ((WallpaperCategory) response.getCategories().get(i)).getAmount();
					thumb.title = ((WallpaperCategory) response.getCategories().get(i)).getName();
					ret.add(thumb);
				}
				categories = ret;
			}
			if (categories != null){
				Log.d("WallpaperListModle", "#loadOnlineList CateSize = " + categories.size());
				// One null placeholder per category keeps subLists aligned with categories, so
				// loadOnlineSubList(i) can set slot i; only category 0 is fetched now.
				for (int i = 0; i < categories.size(); i++) {
					subLists.add(null);
				}
				loadOnlineSubList(0);
			}
		}
	}

	/** load albums of a category */
	public final void loadOnlineSubList(int index) {
		// The network fetch runs under the model's lock, so concurrent calls for different
		// categories update subLists one at a time. An index outside either list leaves everything
		// unchanged.
		synchronized (this) {
			WallpaperCateListResult result;
			if (categories != null && index < categories.size() && index < subLists.size()) {
				ThumbnailInfo thumb = (ThumbnailInfo) categories.get(index);
				result = SoapWallpaperApi.getWallpaperCateList(thumb.categoryId, thumb.amount);
				if (result == null) {
					result = null;
				} else {
					// The count is reset to the number of items actually returned, and the loop
					// below relies on it.
					result.setCount(result.getItems().size());
				}
				
				ArrayList entries = new ArrayList();

				Log.d("WallpaperListModle", "#loadOnlineSubList Cate:" + index
						+ ", Size=" + ((result != null) ? result.getCount() : -1));

				ImageItem imageItem;
				if (result != null) {
					// Items are taken in reverse, so the last server item becomes entry 0; a
					// failed fetch stores an empty list rather than null.
					for (int i = result.getCount() - 1; i >= 0; --i) {
						imageItem = (ImageItem) result.getItems().get(i);
						entries.add(new WallpaperItem(imageItem));
					}
				}
				subLists.set(index, entries);
			}
		}
	}

	/**
	 * A null argument starts at the top-level wallpapers; the recursion clears checked on folders
	 * and on every nested item.
	 */
	public final void clearSelection(ArrayList items) {
		if (items == null) {
			items = wallpapers;
		}
		int size = items.size();
		for (int i = 0; i < size; ++i) {
			WallpaperItem item = (WallpaperItem) items.get(i);
			item.checked = false;
			if (item.items != null) {
				clearSelection(item.items);
			}
		}
	}

	/**
	 * Screen saver mode leaves subLists untouched; LoadThread later calls
	 * screenSaver.loadImageList and drops the reference.
	 */
	public final void loadForScreenSaver(ZyScreenSaver screenSaver) {
		screenSaverMode = true;
		onlineMode = false;
		this.screenSaver = screenSaver;
		wallpapers.clear();
		new LoadThread(this).start();
	}

	public final void loadLocal() {
		onlineMode = false;
		screenSaverMode = false;
		wallpapers.clear();
		new LoadThread(this).start();
	}

	public final boolean isLoaded() {
		return loaded;
	}

	/**
	 * Sorts each folder's items and then the folders with WallpaperSortComparator, skipping lists
	 * of fewer than two elements. The log line reads items.size() of every top-level item, so each
	 * is expected to carry an items list.
	 */
	public final void sortWallpapers() {
		for (int i = 0; i < wallpapers.size(); ++i) {
			WallpaperItem item = (WallpaperItem) wallpapers.get(i);
			if (item.items != null && item.items.size() > 1) {
				Collections.sort(item.items, comparator);
			}
			Log.d("WallpaperListModle", "#" + item.name + ", size:"
					+ item.items.size());
		}
		if (wallpapers.size() > 1) {
			Collections.sort(wallpapers, comparator);
		}
	}

	/**
	 * Interrupts any previous preload worker before clearing the directory it works in, passes the
	 * thumbnail directory to app.deleteDirectory and recreates it if absent. LoadThread calls this
	 * just before starting a new RepositoryPreloadThread.
	 */
	public final void prepareThumbnailDir() {
		if (worker != null) {
			worker.interrupt();
			worker = null;
		}
		app.deleteDirectory(thumbnailDir);
		File thumbnailDirFile = new File(thumbnailDir);
		if (!thumbnailDirFile.exists()) {
			thumbnailDirFile.mkdirs();
		}
	}

	public final void generateDefaults() {
		new DefaultThread(this).start();
	}

	/**
	 * Cache of thumbnails bounded to 120x100, each stored as imageId + ".jpg".
	 */
	private static String thumbnailDir = Environment
			.getExternalStorageDirectory().toString()
			+ "/yunlauncher/.thumbnails/";
	static final String downloadDir = Environment.getExternalStorageDirectory().toString() + "/yunlauncher/download_wallpaper/";
	/**
	 * Default wallpaper i is written to defaultDir + i + ".jpg" and listed with imageId and name
	 * based on i + 1; the array is also the lock in saveDefaultImages.
	 */
	int defaultResources[] = { R.drawable.default_wallpaper, R.drawable.default_wallpaper2_preview, R.drawable.default_wallpaper_3 };
	public static final String defaultDir = Environment.getExternalStorageDirectory().toString() + "/yunlauncher/.default_wallpaper/";

	/**
	 * Linear search of the top-level items; returns the first folder with a matching bucketId, or
	 * null.
	 */
	final WallpaperItem findByBucketId(int bucketId) {
		WallpaperItem wallpaperItem = null;
		for (int i = 0; i < wallpapers.size(); ++i) {
			wallpaperItem = (WallpaperItem) wallpapers.get(i);
			if (wallpaperItem.bucketId == bucketId)
				break;
			wallpaperItem = null;
		}
		return wallpaperItem;
	}
	
	/**
	 * Locking on defaultResources keeps DefaultThread and LoadThread, which both call this, from
	 * writing the same file at once. Existing files are skipped, so a resource is decoded and
	 * written only while its file is missing.
	 */
	final void saveDefaultImages() {
		synchronized (defaultResources) {
			File defaultDirFile = new File(defaultDir);
			if (!defaultDirFile.exists()) {
				Log.e("temp", "!dir.exists()");
				defaultDirFile.mkdirs();
			}
			for (int i = 0; i < defaultResources.length; ++i) {
				File defaultFile = new File(defaultDir + i + ".jpg");
				if (defaultFile.exists()) {
					Log.e("temp", "continue " + i);
					continue;
				}
				Bitmap bitmap = BitmapFactory.decodeResource(app
						.getResources(), defaultResources[i]);
				try {
					FileOutputStream outputStream = new FileOutputStream(
							defaultFile);
					if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
							outputStream)) {
						outputStream.flush();
						outputStream.close();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds one default folder from file 0 and adds the other existing default files to it as
	 * children. With three resources, the ids are -1, -2 and -3 and the names are "1", "2" and
	 * "3"; dateModified and fileSize are 0 for all of them.
	 */
	final void addDefaultEntries() {
		WallpaperItem folder = null;
		for (int i = 0; i < defaultResources.length; ++i) {
			File defaultFile = new File(defaultDir + i + ".jpg");
			if (defaultFile.exists()) {
				if (i == 0) {
					WallpaperItem first = new WallpaperItem(defaultFile);
					folder = new WallpaperItem(defaultFile);
					// The folder shares id -1 and bucketId -1 with its first child, so
					// findByBucketId(-1) returns this folder.
					folder.imageId = -(i + 1);
					folder.kind = WallpaperItem.KIND_DIR;
					folder.name = (i + 1) + "";
					folder.bucketId = -(i + 1);
					folder.dateModified = 0;
					folder.fileSize = 0;
					folder.isFolder = false;
					folder.isDefault = true;
					folder.items = new ArrayList<WallpaperItem>();

					first.kind = WallpaperItem.KIND_FILE_LOCAL;
					first.imageId = -(i + 1);
					first.dateModified = 0;
					first.fileSize = 0;
					first.name = (i + 1) + "";

					folder.items.add(first);
					wallpapers.add(folder);
				} else {
					WallpaperItem wallpaperItem = new WallpaperItem(defaultFile);
					wallpaperItem.kind = WallpaperItem.KIND_FILE_LOCAL;
					wallpaperItem.imageId = -(i + 1);
					wallpaperItem.dateModified = 0;
					wallpaperItem.fileSize = 0;
					wallpaperItem.name = (i + 1) + "";
					folder.items.add(wallpaperItem);
				}
			}
		}
	}
}
