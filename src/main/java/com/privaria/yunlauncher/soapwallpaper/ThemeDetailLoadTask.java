/*
 * Fetches one theme's details in the background, with the theme id taken from the first parameter.
 * With no network info, it sets settings.networkError and returns null. On the UI thread, it hides
 * progress and then either shows a network error toast, or shows a no-preview toast and hides the
 * preview area, or stores the result as onlineThemeInfo and shows the preview images.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.os.AsyncTask;
import android.widget.Toast;

import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;

final class ThemeDetailLoadTask extends AsyncTask {

    private ThemeSettings settings;
    
	ThemeDetailLoadTask( ThemeSettings settings ) {
		this.settings = settings;
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
	    // The caller must pass an Integer array, or this cast fails.
	    Integer[] themeIds = (Integer[])params;
	    ThemeResponse ret = null;
	    
        if (LauncherThemeManager.getNetworkInfo() == null) {
            // Set from the background thread; the task then returns null, so the network error
            // toast is shown.
            settings.networkError = true;
        } else {
            ret = SoapWallpaperApi.getTheme(themeIds[0]);
        }
        
        return ret;
	}
	
	@Override
	protected void onPostExecute(Object result) {
        ThemeResponse ret = (ThemeResponse)result;
        
	    ThemeSettings.hideProgress( settings );
	    
	    // A null result covers both no network and a failed fetch.
	    if (ret == null) {
	        Toast.makeText(
	                settings,
	                R.string.error_cannot_access_net,
	                5).show();
        } else if (ret.getPreviews() == null || ret.getPreviews().size() <= 0) {
            Toast.makeText(
                    settings,
                    R.string.theme_preview_data_isnull,
                    5).show();
            // An empty preview list is handled like a null one; the preview area is hidden.
            settings.previewVisible = false;
            ThemeSettings.updatePreviewVisible ( settings, settings.previewVisible );
        } else {
            settings.onlineThemeInfo = ret;
            settings.previewVisible = true;
            ThemeSettings.updatePreviewVisible ( settings, settings.previewVisible );
            settings.showPreviewImages();
        }
	}
}
