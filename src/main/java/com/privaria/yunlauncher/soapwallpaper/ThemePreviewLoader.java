/*
 * Background task that decodes one theme preview and stores it in the settings' thumbnail adapter,
 * then refreshes the adapter on the UI thread unless cancelled.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.privaria.yunlauncher.R;

final class ThemePreviewLoader extends AsyncTask {
	private ThemeSettings settings;
	private int index;

	ThemePreviewLoader(ThemeSettings settings, int index) {
		this.settings = settings;
		this.index = index;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The position comes from the first execute argument, not from the index field.
		int pos = (Integer) ((Integer[]) params)[0];
		ThemeEntry entry = (ThemeEntry) settings.onlineThemeInfo.getPreviews()
				.get(pos);
		Bitmap b = ImageLoader.decodeBitmap(entry.getPreview(),
				settings);
		if (!isCancelled()) {
			if(b!= null)
			{
				settings.previewAdapter.putBitmap(pos, b);
			}
			else
			{
				// The shared error bitmap is decoded again when it has been recycled, since
				// ThemeThumbAdapter.clearCache recycles every cached bitmap, including this one
				// once it has been stored.
				if (settings.netErrorBitmap.isRecycled()) {
					settings.netErrorBitmap = null;
					settings.netErrorBitmap = BitmapFactory.decodeResource(
							settings.getResources(), R.drawable.net_error);
				}
				settings.previewAdapter.putBitmap(pos, settings.netErrorBitmap);
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object v) {
		if (!isCancelled())
			settings.previewAdapter.notifyDataSetChanged();
	}
}
