/*
 * Loads the wallpaper categories off the main thread through owner.loadCategories. Back on the
 * main thread, it either shows a server error and closes the activity, or starts a cover load for
 * each category and attaches the adapter to the grid.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.os.AsyncTask;
import android.widget.Toast;

import com.privaria.yunlauncher.R;

final class CategoryLoadTask extends AsyncTask {

	CategoryLoadTask(AllWallpaperCate owner) {
		 this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		if (!isCancelled()) {
			owner.loadCategories();
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		owner.showProgress(false);
		// A cancelled task leaves the screen as it is, apart from hiding the progress.
		if (!isCancelled())
			if (owner.adapter == null || owner.adapter.getCount() == 0) {
				Toast.makeText(owner, R.string.acess_server_error, 5).show();
				owner.finish();
			} else {
				for (int i = 0; i < owner.adapter.getCount(); i++) {
					CategoryItem item = (CategoryItem) owner.adapter.getItem(i);
					owner.cateHelper.loadDrawable(i, item, new CategoryCoverCallback(this));
					owner.adapter.notifyDataSetChanged();
				}
				if (!isCancelled()) {
					owner.wallpaperGrid.setAdapter(owner.adapter);
					owner.adapter.notifyDataSetChanged();
				}
			}		
	}

	@Override
	protected final void onPreExecute() {
		
	}
	
	final AllWallpaperCate owner;
}
