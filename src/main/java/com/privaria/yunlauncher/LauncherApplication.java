package com.privaria.yunlauncher;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.io.File;

import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;

import org.solnodor.launcherwallpaperapk.WallpaperListModel;

/**
 * The application: owns the model and the icon cache, registers the model for package changes
 * and reloads it when the favorites change.
 */
public class LauncherApplication extends Application {
	public LauncherModel model;
	IconCache iconCache;
	WallpaperHelper wallpaperHelper;
	public WallpaperListModel wallpaperListModel;

	@Override
	public void onCreate() {
		super.onCreate();
		iconCache = new IconCache(this);
		model = new LauncherModel(this, iconCache);
		wallpaperHelper = new WallpaperHelper(this);
		wallpaperListModel = new WallpaperListModel(this);
		LauncherThemeManager.setContext(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addDataScheme("package");
		registerReceiver(model, filter);
		filter = new IntentFilter();
		filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
		filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
		registerReceiver(model, filter);

		getContentResolver().registerContentObserver(LauncherProvider.CONTENT_URI, true,
				new AppChangeObserver(this, new Handler()));
	}

	/**
	 * The folder the default wallpapers are saved in. It is emptied, so this version writes them
	 * afresh and enters them in the wallpaper list.
	 */
	void setDefaultDir(String dir) {
		deleteDirectory(dir);
		wallpaperListModel.generateDefaults();
	}

	/**
	 * Deletes path and everything under it; true when nothing is left.
	 */
	public boolean deleteDirectory(String path) {
		return delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return !file.exists() || file.delete();
	}
}
