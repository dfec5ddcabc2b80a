/*
 * Drives one load through state shared on LauncherModel. run picks an order from the callbacks'
 * isAllAppsVisible. It fills data.items, data.appWidgets and data.folders from the favorites
 * cursor, and data.allAppsList from the package manager. Binding posts runnables to data.handler,
 * each given the callbacks that were seen when posting began. stopLocked sets the stopped flag,
 * and loops and binds check it between steps. waitForIdle blocks on this object's monitor until
 * pending is cleared and the monitor notified, or until stopLocked wakes it, and run reports to
 * data.loaderFinished at the end.
 */
package com.privaria.yunlauncher;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Process;
import android.util.Log;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * One load of the model, run on the worker thread: reads the favorites and binds the desktop,
 * waits until the main thread has taken that in, then loads (once) and binds the installed apps.
 * Whichever the user sees comes first. Every bind runs on the main thread and is dropped when
 * this load was stopped or the callbacks changed.
 */
final class LauncherLoader implements Runnable {
	/**
	 * Desktop items go to the main thread in posts of at most this many, so each message stays
	 * short; 14 items give posts of 6, 6 and 2.
	 */
	private static final int ITEMS_CHUNK = 6;
	/**
	 * Apps per bind post: 120 apps give batches 0-50, 50-100 and 100-120, and only the first is
	 * bound as the whole list.
	 */
	private static final int APPS_BATCH = 50;

	/** The model: the callbacks, the handlers and what this load read (items, appWidgets, folders). */
	final LauncherModel data;
	private final Context context;
	private final boolean isLaunching;
	/**
	 * Volatile because stopLocked writes it from another thread while the loops here read it
	 * without a lock.
	 */
	private volatile boolean stopped;
	/**
	 * Written under data.lock; it is true only between the start check and the end of run.
	 */
	private boolean running;
	/** True while a posted NotifyRunnable has not run yet. */
	private boolean pending;

	LauncherLoader(LauncherModel model, Context context, boolean isLaunching) {
		this.data = model;
		this.context = context;
		this.isLaunching = isLaunching;
	}

	boolean isLaunching() {
		return isLaunching;
	}

	boolean isRunning() {
		return running;
	}

	@Override
	public void run() {
		// Checking stopped and setting running in one locked step means a load that was stopped
		// before it began never runs.
		synchronized (data.lock) {
			if (stopped) {
				return;
			}
			running = true;
		}
		final LauncherCallbacks cbk = data.callbacks != null ? data.callbacks.get() : null;
		// With no callbacks at all, the desktop goes first.
		final boolean loadWorkspaceFirst = cbk == null || !cbk.isAllAppsVisible();
		// A launching load gets default priority for its first part; any other load runs at
		// background priority throughout.
		Process.setThreadPriority(isLaunching ? Process.THREAD_PRIORITY_DEFAULT : Process.THREAD_PRIORITY_BACKGROUND);
		if (loadWorkspaceFirst) {
			loadAndBindWorkspace();
		} else {
			loadAndBindAllApps();
		}
		if (!stopped) {
			// The first part is taken in before the second part loads.
			Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
			waitForIdle();
			if (loadWorkspaceFirst) {
				loadAndBindAllApps();
			} else {
				loadAndBindWorkspace();
			}
		}
		// running is cleared under data.lock before the model is told that this load finished.
		synchronized (data.lock) {
			running = false;
		}
		data.loaderFinished(this);
		// Restores default priority, because the priority set above stays on the thread after run
		// returns.
		Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
	}

	void stopLocked() {
		// Takes this object's monitor, not data.lock, so that it can wake a waitForIdle that is
		// blocked in wait.
		synchronized (this) {
			stopped = true;
			notify();
		}
	}

	void clearPending() {
		pending = false;
	}

	/**
	 * Blocks until the main thread has run everything posted so far, or the load is stopped.
	 */
	private void waitForIdle() {
		synchronized (this) {
			// pending is set while the monitor is held and before posting, so a NotifyRunnable
			// that runs at once cannot be missed.
			pending = true;
			data.handler.post(new NotifyRunnable(this));
			// Both flags are checked again after every wake, so interrupts and spurious wakeups
			// just lead back to wait.
			while (!stopped && pending) {
				try {
					wait();
				} catch (InterruptedException e) {
					// try again
				}
			}
		}
	}

	/**
	 * The callbacks when they are still the ones this load started binding to, else null.
	 */
	LauncherCallbacks tryGetCallbacks(LauncherCallbacks oldCallbacks) {
		synchronized (data.lock) {
			if (stopped) {
				return null;
			}
			if (data.callbacks == null) {
				return null;
			}
			final LauncherCallbacks callbacks = data.callbacks.get();
			// A different activity instance from the one that binding began with gets nothing, so
			// it is never handed half a load.
			if (callbacks != oldCallbacks) {
				return null;
			}
			if (callbacks == null) {
				Log.w("Launcher.Model", "no mCallbacks");
				return null;
			}
			return callbacks;
		}
	}

	private void loadAndBindWorkspace() {
		loadWorkspace();
		if (!stopped) {
			bindWorkspace();
		}
	}

	private void loadWorkspace() {
		final ContentResolver cr = context.getContentResolver();
		final ArrayList<ItemInfo> items = new ArrayList<ItemInfo>();
		final ArrayList<LauncherAppWidgetInfo> appWidgets = new ArrayList<LauncherAppWidgetInfo>();
		final HashMap<Long, FolderInfo> folders = new HashMap<Long, FolderInfo>();
		// A null cursor leaves data.items, appWidgets and folders as they were.
		final Cursor c = cr.query(LauncherProvider.CONTENT_URI, null, null, null, null);
		if (c == null) {
			return;
		}
		try {
			final int idIndex = c.getColumnIndexOrThrow("_id");
			final int intentIndex = c.getColumnIndexOrThrow("intent");
			final int titleIndex = c.getColumnIndexOrThrow("title");
			final int iconTypeIndex = c.getColumnIndexOrThrow("iconType");
			final int iconIndex = c.getColumnIndexOrThrow("icon");
			final int iconPackageIndex = c.getColumnIndexOrThrow("iconPackage");
			final int iconResourceIndex = c.getColumnIndexOrThrow("iconResource");
			final int containerIndex = c.getColumnIndexOrThrow("container");
			final int itemTypeIndex = c.getColumnIndexOrThrow("itemType");
			final int appWidgetIdIndex = c.getColumnIndexOrThrow("appWidgetId");
			final int screenIndex = c.getColumnIndexOrThrow("screen");
			final int cellXIndex = c.getColumnIndexOrThrow("cellX");
			final int cellYIndex = c.getColumnIndexOrThrow("cellY");
			final int spanXIndex = c.getColumnIndexOrThrow("spanX");
			final int spanYIndex = c.getColumnIndexOrThrow("spanY");
			final int uriIndex = c.getColumnIndexOrThrow("uri");
			final int displayModeIndex = c.getColumnIndexOrThrow("displayMode");

			// A stop ends the read early; the partial lists are still stored below, but
			// loadAndBindWorkspace then skips binding.
			while (!stopped && c.moveToNext()) {
				final int itemType = c.getInt(itemTypeIndex);
				final long id = c.getLong(idIndex);
				final long container = c.getLong(containerIndex);
				switch (itemType) {
				case 0:
				case 1:
				case 1003: {
					final Intent intent;
					try {
						// Rows whose intent is missing or cannot be parsed are skipped entirely,
						// with nothing added to any list.
						intent = Intent.parseUri(c.getString(intentIndex), 0);
					} catch (URISyntaxException e) {
						Log.w("Launcher.Model", "Skipping item " + id + " with a bad intent");
						continue;
					} catch (NullPointerException e) {
						Log.w("Launcher.Model", "Skipping item " + id + " without an intent");
						continue;
					}
					final ShortcutItem info = new ShortcutItem();
					info.itemType = itemType;
					info.intent = intent;
					final String title = c.getString(titleIndex);
					info.title = title != null ? title : "";
					// Shortcuts and tools take their icon from the row: a stored bitmap when
					// iconType is 1, otherwise a resource named by package and resource name.
					if (itemType != 0) {
						if (!c.isNull(iconTypeIndex) && c.getInt(iconTypeIndex) == 1) {
							final byte[] blob = c.getBlob(iconIndex);
							if (blob != null) {
								info.customIcon = true;
								info.setIcon(BitmapFactory.decodeByteArray(blob, 0, blob.length));
							}
						} else if (!c.isNull(iconResourceIndex)) {
							info.iconResource = new Intent.ShortcutIconResource();
							info.iconResource.packageName = c.getString(iconPackageIndex);
							info.iconResource.resourceName = c.getString(iconResourceIndex);
							info.setIcon(LauncherModel.loadIconResource(context,
									info.iconResource.packageName, info.iconResource.resourceName));
						}
					} else {
						// An application takes its activity's label, as the drawer does.
						final ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
						if (resolveInfo != null) {
							info.title = resolveInfo.loadLabel(context.getPackageManager());
						}
					}
					readPosition(c, info, id, container, screenIndex, cellXIndex, cellYIndex, spanXIndex, spanYIndex);
					// Container -100 is the desktop; any other container is taken as a user folder
					// id, and the folder is made if its own row has not been read yet.
					if (container == -100L) {
						items.add(info);
					} else {
						findOrMakeUserFolder(folders, container).contents.add(info);
					}
					break;
				}
				case 2: {
					// The folder may already exist because its shortcuts came first; reusing it
					// keeps those contents.
					final UserFolderInfo folderInfo = findOrMakeUserFolder(folders, id);
					folderInfo.title = c.getString(titleIndex);
					readPosition(c, folderInfo, id, container, screenIndex, cellXIndex, cellYIndex, spanXIndex,
							spanYIndex);
					if (container == -100L) {
						items.add(folderInfo);
					}
					folders.put(id, folderInfo);
					break;
				}
				case 3: {
					final LiveFolderInfo liveFolderInfo = new LiveFolderInfo();
					liveFolderInfo.title = c.getString(titleIndex);
					final String uri = c.getString(uriIndex);
					// A null uri column leaves uri null.
					liveFolderInfo.uri = uri != null ? Uri.parse(uri) : null;
					final String intentDescription = c.getString(intentIndex);
					if (intentDescription != null) {
						try {
							liveFolderInfo.baseIntent = Intent.parseUri(intentDescription, 0);
						} catch (URISyntaxException e) {
							// the folder works without its base intent
						}
					}
					liveFolderInfo.displayMode = c.getInt(displayModeIndex);
					if (!c.isNull(iconResourceIndex)) {
						liveFolderInfo.iconResource = new Intent.ShortcutIconResource();
						liveFolderInfo.iconResource.packageName = c.getString(iconPackageIndex);
						liveFolderInfo.iconResource.resourceName = c.getString(iconResourceIndex);
						liveFolderInfo.icon = LauncherModel.loadIconResource(context,
								liveFolderInfo.iconResource.packageName, liveFolderInfo.iconResource.resourceName);
					}
					// When no icon resource is stored, or loading it gave null, the built-in
					// folder drawable is used.
					if (liveFolderInfo.icon == null) {
						liveFolderInfo.icon = IconHelper.toBitmap(
								context.getResources().getDrawable(R.drawable.ic_launcher_folder), context);
					}
					readPosition(c, liveFolderInfo, id, container, screenIndex, cellXIndex, cellYIndex, spanXIndex,
							spanYIndex);
					if (container == -100L) {
						items.add(liveFolderInfo);
					}
					folders.put(id, liveFolderInfo);
					break;
				}
				case 4: {
					final LauncherAppWidgetInfo appWidgetInfo = new LauncherAppWidgetInfo(c.getInt(appWidgetIdIndex));
					readPosition(c, appWidgetInfo, id, container, screenIndex, cellXIndex, cellYIndex, spanXIndex,
							spanYIndex);
					if (container == -100L) {
						appWidgets.add(appWidgetInfo);
					} else {
						// Such a widget goes into no list, so it is neither shown nor bound.
						Log.e("Launcher.Model", "Widget " + id + " is not on the desktop, skipped");
					}
					break;
				}
				// Unknown item types are ignored.
				default:
					break;
				}
			}
		} finally {
			c.close();
		}
		// The model's three collections are replaced only after the cursor is closed.
		data.items = items;
		data.appWidgets = appWidgets;
		data.folders = folders;
	}

	private static void readPosition(Cursor c, ItemInfo info, long id, long container, int screenIndex,
			int cellXIndex, int cellYIndex, int spanXIndex, int spanYIndex) {
		info.id = id;
		info.container = container;
		info.screen = c.getInt(screenIndex);
		info.cellX = c.getInt(cellXIndex);
		info.cellY = c.getInt(cellYIndex);
		info.spanX = c.getInt(spanXIndex);
		info.spanY = c.getInt(spanYIndex);
	}

	/**
	 * The user folder with this id, made when its first shortcut comes before its own row.
	 */
	private static UserFolderInfo findOrMakeUserFolder(HashMap<Long, FolderInfo> folders, long id) {
		final FolderInfo folderInfo = folders.get(id);
		if (folderInfo instanceof UserFolderInfo) {
			return (UserFolderInfo) folderInfo;
		}
		final UserFolderInfo made = new UserFolderInfo();
		made.id = id;
		folders.put(id, made);
		return made;
	}

	/**
	 * Posts the desktop to the callbacks: start, the items a few at a time, the folders, each
	 * widget, then the end.
	 */
	private void bindWorkspace() {
		// The callbacks captured here are passed to every runnable this method posts.
		final LauncherCallbacks oldCallbacks = data.callbacks != null ? data.callbacks.get() : null;
		if (oldCallbacks == null) {
			Log.w("Launcher.Model", "LoaderTask running with no launcher");
			return;
		}
		data.handler.post(new StartBindingRunnable(this, oldCallbacks));
		final int N = data.items.size();
		// Each post carries a start index and a count: with N = 14 they are (0,6), (6,6) and
		// (12,2).
		for (int i = 0; i < N; i += ITEMS_CHUNK) {
			data.handler.post(new BindPageRunnable(this, oldCallbacks, i, Math.min(ITEMS_CHUNK, N - i)));
		}
		// A copy of the folder map is handed over rather than the model's own map.
		data.handler.post(new BindFoldersRunnable(this, oldCallbacks, new HashMap<Long, FolderInfo>(data.folders)));
		for (LauncherAppWidgetInfo widget : data.appWidgets) {
			data.handler.post(new BindAppWidgetRunnable(this, oldCallbacks, widget));
		}
		data.handler.post(new FinishBindRunnable(this, oldCallbacks));
		data.handler.post(new GcRunnable(this));
	}

	private void loadAndBindAllApps() {
		// Apps are read from the package manager only until one read completes; later loads bind
		// the list already held.
		if (!data.allAppsLoaded) {
			loadAllAppsByBatch();
			if (stopped) {
				return;
			}
			// The list is marked loaded only when the read was not stopped, so a stopped load
			// reads again next time.
			data.allAppsLoaded = true;
		} else {
			onlyBindAllApps();
		}
		data.handler.post(new GcTaskRunnable(this));
	}

	private void onlyBindAllApps() {
		final LauncherCallbacks oldCallbacks = data.callbacks != null ? data.callbacks.get() : null;
		if (oldCallbacks == null) {
			return;
		}
		// A copy of the list is posted, so the main thread binds a snapshot rather than the live
		// list.
		final ArrayList<AppItem> list = new ArrayList<AppItem>(data.allAppsList.data);
		data.handler.post(new BindItemsRunnable(this, oldCallbacks, list));
	}

	/**
	 * Reads the launcher activities, sorted by title, and binds them: the first batch as the
	 * whole list, the rest as additions.
	 */
	private void loadAllAppsByBatch() {
		final LauncherCallbacks oldCallbacks = data.callbacks != null ? data.callbacks.get() : null;
		if (oldCallbacks == null) {
			return;
		}
		final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		final List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(mainIntent, 0);
		// The list is emptied first; the items added to it collect in allAppsList.added, which is
		// taken below and replaced by a fresh list.
		data.allAppsList.clear();
		if (apps != null) {
			// A stop leaves this loop early, and tryGetCallbacks then returns null, so nothing
			// partial is bound.
			for (int i = 0; i < apps.size() && !stopped; i++) {
				data.allAppsList.add(new AppItem(apps.get(i), data.iconCache));
			}
		}
		final ArrayList<AppItem> loaded = data.allAppsList.added;
		data.allAppsList.added = new ArrayList<AppItem>();
		// The batches follow AppNameComparator order, so the first batch holds the first names.
		Collections.sort(loaded, new AppNameComparator());
		int i = 0;
		// The do-while posts one batch even when no apps were found, so the callbacks still get an
		// empty full list.
		do {
			final int end = Math.min(i + APPS_BATCH, loaded.size());
			final ArrayList<AppItem> batch = new ArrayList<AppItem>(loaded.subList(i, end));
			// Checked before each batch, so a stop or a new activity ends binding between batches.
			final LauncherCallbacks callbacks = tryGetCallbacks(oldCallbacks);
			if (callbacks == null) {
				return;
			}
			// i == 0 marks the first batch, bound as the whole list; the later batches are bound
			// as additions.
			data.handler.post(new BindAppsRunnable(this, callbacks, i == 0, batch));
			i = end;
		} while (i < loaded.size());
	}
}
