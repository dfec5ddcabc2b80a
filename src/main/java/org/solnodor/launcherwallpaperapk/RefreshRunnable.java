/*
 * Pushes the activity's current list into the download pager, rebuilds its pages, then dismisses
 * the loading indicator, reaching the activity through the load thread.
 */
package org.solnodor.launcherwallpaperapk;

final class RefreshRunnable implements Runnable {
	private CategoryLoadThread loadThread;
	@Override
	public final void run() {
		loadThread.activity.downloadPages.items = loadThread.activity.currentList;
		loadThread.activity.downloadPages.refreshPages();
		loadThread.activity.dismissLoading();
		
	}
	RefreshRunnable(CategoryLoadThread loadThread){
		this.loadThread = loadThread;
	}
}
