/*
 * Loads the theme wallpaper on a background thread and sets it as the system wallpaper on the main
 * thread. A preference flag allows one load: the first run changes it from 1 to -1, and later runs
 * return no bitmap. appsLoaded is true while loading and false after, and onPostExecute always
 * sends message 2 to the launcher's load handler.
 */
package com.privaria.yunlauncher;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

final class WallpaperLoadTask extends AsyncTask {
    private Launcher launcher;

    WallpaperLoadTask(Launcher launcher) {
        this.launcher = launcher;
    }

    private Bitmap loadWallpaper() {
        Bitmap wallpaper = null;
        Log.d("Launcher", "LAUNCHER_MSG_LOADWALLPAPER in");
        launcher.appsLoaded = true;

        SharedPreferences prefs =
                launcher.getSharedPreferences(
                        "launcher.preferences.17vee",
                        Context.MODE_PRIVATE);
        // The wallpaper is only loaded once after the theme package changed
        int isChangePackageName =
                prefs.getInt("isThemePackageNameChange", 1);
        // A missing key counts as 1. Values other than 1 and -1 load the wallpaper without
        // changing the flag.
        if (1 == isChangePackageName) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("isThemePackageNameChange", -1);
            // commit writes before it returns, so the flag is stored before loading starts.
            editor.commit();
        } else if (-1 == isChangePackageName) {
            launcher.appsLoaded = false;
            return wallpaper;
        }

        try {
            wallpaper = launcher.loadWallpaperBitmap(launcher.theme.getWallpaper());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return wallpaper;
    }



    protected final Object doInBackground(Object... params) {
        Bitmap wp = loadWallpaper();
        return wp;
    }

    protected final void onPostExecute(Object result) {
    	Bitmap wp = (Bitmap) result;
    	WallpaperManager wpManager;
        wpManager = (WallpaperManager) launcher.getSystemService(Context.WALLPAPER_SERVICE);
        // With no bitmap the wallpaper is left as it is, but the message and flag reset below
        // still run.
        if (wp != null) {
            try {
                wpManager.setBitmap(wp);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The bitmap is recycled after setBitmap, so it can't be drawn afterwards.
            wp.recycle();
        }
        launcher.loadHandler.sendEmptyMessage(2);
        launcher.appsLoaded = false;
        Log.d("Launcher", "LAUNCHER_MSG_LOADWALLPAPER out");
    }
}
