/*
 * Loads the wallpaper lists of a WallpaperListModel on its own thread, choosing the work by the
 * model's screenSaverMode and onlineMode flags, then notifies the waiting screen saver, welcome
 * activity or start activity.
 */
package org.solnodor.launcherwallpaperapk;

import android.os.Looper;

public final class LoadThread extends Thread {
	public LoadThread(WallpaperListModel model) {
		this.model = model;
	}
	
	private WallpaperListModel model;
	
	@Override
	public final void run() {
		// The prepared Looper lets code on this thread create Handlers and Toasts; Looper.loop
		// then blocks, holding this thread's lock while it runs.
		Looper.prepare();
		synchronized (this) {
			if (model.screenSaverMode) {
				model.loadMediaImages();
				
				if (model.screenSaver != null) {
					model.screenSaver.loadImageList();
					model.screenSaver = null;
				}
			} else { // not screen saver mode
				model.loadMediaImages();
				
				model.prepareThumbnailDir();
				model.worker = new RepositoryPreloadThread(model);
				model.worker.start();
				
				if (model.onlineMode) {
					model.loadOnlineList();
				}
				
				// sync handler with activity
				if (!model.onlineMode) {
					if (model.welcomeActivity != null) {
						model.welcomeActivity.delayedHandler.sendEmptyMessage(5);
					}
				} else {
					if (model.startActivity != null) {
						model.startActivity.onWallpapersLoaded();
					}
				}
			}
		
			Looper.loop();
			super.run();
		}
	}
}
