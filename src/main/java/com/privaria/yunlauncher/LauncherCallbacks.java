package com.privaria.yunlauncher;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What LauncherModel tells the activity that shows the home screen and the drawer. Every call
 * comes on the main thread.
 */
interface LauncherCallbacks {
	/** True when the activity is paused and will reload on resume instead of binding now. */
	boolean markLoadOnResume();

	int getCurrentScreen();

	boolean isAllAppsVisible();

	/** The whole list of installed apps (the first batch of a load). */
	void bindAppsLoaded(ArrayList<AppItem> apps);

	void bindAppsUpdated(ArrayList<AppItem> apps);

	void bindAppsRemoved(ArrayList<AppItem> apps);

	/** Workspace binding begins: the screens are emptied. */
	void startBinding();

	void bindAppWidget(LauncherAppWidgetInfo info);

	/** Binds items[start, end) of the desktop. */
	void bindItems(ArrayList<ItemInfo> items, int start, int end);

	/** Apps added to the drawer: later batches of a load, or newly installed packages. */
	void finishBindingItems(ArrayList<ItemInfo> items, boolean loaderRunning);

	void bindFolders(HashMap<Long, FolderInfo> folders);

	/** Workspace binding is done. */
	void finishWorkspaceBinding();
}
