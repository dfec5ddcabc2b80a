package com.privaria.yunlauncher;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The home screen's items in the favorites table and the installed apps. The loader
 * (LauncherLoader) reads both on the worker thread and binds them through the callbacks on the
 * main thread. As a receiver of package broadcasts it keeps allAppsList up to date.
 */
public class LauncherModel extends BroadcastReceiver {
	static final Collator collator = Collator.getInstance();

	final LauncherApplication app;
	final AllAppsList allAppsList;
	final IconCache iconCache;
	WeakReference<LauncherCallbacks> callbacks;
	/** Posts to the main thread, where every callback runs. */
	final Handler handler = new Handler(Looper.getMainLooper());
	/** Guards callbacks and loader. */
	final Object lock = new EmptyHolder();

	private final HandlerThread workerThread = new HandlerThread("launcher-loader");
	final Handler worker;
	private LauncherLoader loader;
	boolean allAppsLoaded;

	/** What the last load read: the desktop items, widgets and folders by id. */
	ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
	ArrayList<LauncherAppWidgetInfo> appWidgets = new ArrayList<LauncherAppWidgetInfo>();
	HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();

	LauncherModel(LauncherApplication app, IconCache iconCache) {
		this.app = app;
		this.iconCache = iconCache;
		allAppsList = new AllAppsList(iconCache);
		workerThread.start();
		worker = new Handler(workerThread.getLooper());
	}

	void setCallbacks(LauncherCallbacks callbacks) {
		synchronized (lock) {
			this.callbacks = new WeakReference<LauncherCallbacks>(callbacks);
		}
	}

	/**
	 * Stops a running load and starts a new one on the worker thread, when there are callbacks to
	 * bind to. A load that was started for launching keeps that priority.
	 */
	void startLoader(Context context, boolean isLaunching) {
		synchronized (lock) {
			if (callbacks != null && callbacks.get() != null) {
				LauncherLoader oldLoader = loader;
				if (oldLoader != null) {
					if (oldLoader.isLaunching()) {
						isLaunching = true;
					}
					oldLoader.stopLocked();
				}
				loader = new LauncherLoader(this, context, isLaunching);
				worker.post(loader);
			}
		}
	}

	void stopLoader() {
		synchronized (lock) {
			if (loader != null) {
				loader.stopLocked();
			}
		}
	}

	boolean isLoaderRunning() {
		synchronized (lock) {
			return loader != null && loader.isRunning();
		}
	}

	void loaderFinished(LauncherLoader finished) {
		synchronized (lock) {
			if (loader == finished) {
				loader = null;
			}
		}
	}

	/**
	 * Runs r on the worker thread, after the loads and writes queued before it.
	 */
	void runOnWorker(Runnable r) {
		worker.post(new RunnableWrapper(this, r));
	}

	private static void runOnWorker(Context context, Runnable r) {
		((LauncherApplication) context.getApplicationContext()).model.runOnWorker(r);
	}

	/**
	 * Package added (1), changed (2), removed (3) or gone with its storage (4): the apps list
	 * follows and the callbacks hear of it.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		int op = 0;
		String[] packages = null;
		if (Intent.ACTION_PACKAGE_CHANGED.equals(action) || Intent.ACTION_PACKAGE_REMOVED.equals(action)
				|| Intent.ACTION_PACKAGE_ADDED.equals(action)) {
			final String packageName = intent.getData() != null ? intent.getData().getSchemeSpecificPart() : null;
			if (packageName == null || packageName.length() == 0) {
				return;
			}
			final boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			if (Intent.ACTION_PACKAGE_CHANGED.equals(action)) {
				op = 2;
			} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				// The removal half of an update is followed by an ADDED with EXTRA_REPLACING.
				if (!replacing) {
					op = 3;
				}
			} else {
				op = replacing ? 2 : 1;
			}
			packages = new String[] { packageName };
		} else if (Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE.equals(action)) {
			op = 1;
			packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
		} else if (Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE.equals(action)) {
			op = 4;
			packages = intent.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
		}
		if (op != 0 && packages != null && packages.length > 0) {
			runOnWorker(new PackageChangeRunnable(this, op, packages));
		}
	}

	/**
	 * Writes the shortcut an install-shortcut intent describes (its NAME, ICON or ICON_RESOURCE
	 * and INTENT extras) to the desktop at the cell of cellInfo. With notify the observers of the
	 * favorites hear of it, and the loader binds it.
	 */
	ShortcutItem addShortcut(Context context, Intent data, PendingAddInfo cellInfo, boolean notify) {
		final ShortcutItem info = infoFromShortcutIntent(context, data);
		addItemToDatabase(context, info, -100L, cellInfo.screen, cellInfo.cellX, cellInfo.cellY, notify);
		return info;
	}

	private ShortcutItem infoFromShortcutIntent(Context context, Intent data) {
		final ShortcutItem info = new ShortcutItem();
		info.intent = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		final CharSequence name = data.getCharSequenceExtra(Intent.EXTRA_SHORTCUT_NAME);
		info.title = name != null ? name.toString() : "";
		final Parcelable bitmap = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON);
		if (bitmap instanceof Bitmap) {
			info.customIcon = true;
			info.setIcon((Bitmap) bitmap);
		} else {
			final Parcelable extra = data.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
			if (extra instanceof Intent.ShortcutIconResource) {
				info.iconResource = (Intent.ShortcutIconResource) extra;
				info.setIcon(loadIconResource(context, info.iconResource.packageName,
						info.iconResource.resourceName));
			}
		}
		return info;
	}

	/**
	 * The drawable resourceName of packageName as a launcher icon, or null.
	 */
	static Bitmap loadIconResource(Context context, String packageName, String resourceName) {
		try {
			final Resources resources = context.getPackageManager().getResourcesForApplication(packageName);
			final int id = resources.getIdentifier(resourceName, null, null);
			if (id != 0) {
				return IconHelper.toBitmap(resources.getDrawable(id), context);
			}
		} catch (Exception e) {
			Log.w("Launcher.Model", "Could not load icon " + resourceName + " of " + packageName);
		}
		return null;
	}

	/**
	 * A shortcut to the activity data names, with its label and icon; null when it does not
	 * resolve.
	 */
	ShortcutItem createShortcut(PackageManager packageManager, Intent data) {
		final ResolveInfo resolveInfo = packageManager.resolveActivity(data, 0);
		if (resolveInfo == null) {
			return null;
		}
		final ShortcutItem info = new ShortcutItem();
		info.title = resolveInfo.activityInfo.loadLabel(packageManager);
		info.setIcon(iconCache.getIcon(data));
		return info;
	}

	/**
	 * Inserts item at once, so its id is set when this returns.
	 */
	static void addItemToDatabase(Context context, ItemInfo item, long container, int screen, int cellX,
			int cellY, boolean notify) {
		item.container = container;
		item.screen = screen;
		item.cellX = cellX;
		item.cellY = cellY;
		final ContentValues values = new ContentValues();
		item.onAddToDatabase(values);
		final Uri result = context.getContentResolver().insert(LauncherProvider.getContentUri(notify), values);
		if (result != null) {
			item.id = ContentUris.parseId(result);
		}
	}

	static void moveItemInDatabase(Context context, ItemInfo item, long container, int screen, int cellX,
			int cellY) {
		item.container = container;
		item.screen = screen;
		item.cellX = cellX;
		item.cellY = cellY;
		final ContentValues values = new ContentValues();
		values.put("container", container);
		values.put("screen", screen);
		values.put("cellX", cellX);
		values.put("cellY", cellY);
		final ContentResolver cr = context.getContentResolver();
		runOnWorker(context, new UpdateUriRunnable(cr, LauncherProvider.getContentUri(item.id, false), values));
	}

	/**
	 * Deletes the item's row, and for a user folder the rows of its shortcuts too.
	 */
	static void deleteItemFromDatabase(Context context, ItemInfo item) {
		final ContentResolver cr = context.getContentResolver();
		if (item instanceof UserFolderInfo) {
			for (ShortcutItem child : ((UserFolderInfo) item).contents) {
				runOnWorker(context, new DeleteUriRunnable(cr, LauncherProvider.getContentUri(child.id, false)));
			}
		}
		runOnWorker(context, new DeleteUriRunnable(cr, LauncherProvider.getContentUri(item.id, false)));
	}

	/**
	 * The folder (itemType 2 or 3) whose row has this id, taken from folders when it is there;
	 * null when there is no such folder.
	 */
	static FolderInfo loadUserFolder(Context context, HashMap<Long, FolderInfo> folders, long id) {
		final Cursor c = context.getContentResolver().query(LauncherProvider.CONTENT_URI, null,
				"_id=? and (itemType=? or itemType=?)",
				new String[] { String.valueOf(id), "2", "3" }, null);
		FolderInfo folderInfo = null;
		try {
			if (c.moveToFirst()) {
				final int itemType = c.getInt(c.getColumnIndexOrThrow("itemType"));
				folderInfo = folders.get(id);
				if (folderInfo == null) {
					folderInfo = itemType == 2 ? new UserFolderInfo() : new LiveFolderInfo();
				}
				folderInfo.title = c.getString(c.getColumnIndexOrThrow("title"));
				folderInfo.id = id;
				folderInfo.container = c.getInt(c.getColumnIndexOrThrow("container"));
				folderInfo.screen = c.getInt(c.getColumnIndexOrThrow("screen"));
				folderInfo.cellX = c.getInt(c.getColumnIndexOrThrow("cellX"));
				folderInfo.cellY = c.getInt(c.getColumnIndexOrThrow("cellY"));
			}
		} finally {
			c.close();
		}
		return folderInfo;
	}
}
