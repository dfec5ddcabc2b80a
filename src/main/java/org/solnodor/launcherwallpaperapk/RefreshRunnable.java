package org.solnodor.launcherwallpaperapk;

final class RefreshRunnable implements Runnable {
	private CategoryLoadThread holder;
	@Override
	public final void run() {
		// The download pager gets the current list before refresh, so the refresh shows the new
		// data.
		holder.activity.downloadPages.items = holder.activity.currentList;
		holder.activity.downloadPages.refreshPages();
		holder.activity.dismissLoading();
		
	}
	RefreshRunnable(CategoryLoadThread holder){
		this.holder = holder;
	}
}
