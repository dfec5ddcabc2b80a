/*
 * Delivers a loaded app list to the launcher callbacks when run, either as a full set or as extra
 * items. When no callbacks were given it only logs.
 */
package com.privaria.yunlauncher;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;

final class BindAppsRunnable implements Runnable {
    private LauncherLoader model;

    private LauncherCallbacks callbacks;
    private boolean isFullBind;
    private ArrayList apps;

    BindAppsRunnable(LauncherLoader model, LauncherCallbacks callbacks,
                     boolean isFullBind, ArrayList apps) {
        this.model = model;
        this.callbacks = callbacks;
        this.isFullBind = isFullBind;
        this.apps = apps;
    }

    @Override
    public final void run() {
        SystemClock.uptimeMillis();
        if (callbacks != null) {
            // true passes apps to bindAppsLoaded; false adds them through finishBindingItems.
            if (isFullBind) {
                callbacks.bindAppsLoaded(apps);
            } else {
                callbacks.finishBindingItems(apps, true);
            }
        } else {
            // callbacks is fixed at construction and not checked again, so null here means none
            // were passed in.
            Log.i("Launcher.Model", "not binding apps: no Launcher activity");
        }
    }
}
