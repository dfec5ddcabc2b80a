/*
 * Runnable that hands a list of items to the launcher once it runs, after checking the saved
 * callbacks with the loader.
 */
package com.privaria.yunlauncher;

import android.os.SystemClock;

import java.util.ArrayList;

/**
 * Binds the given items through bindAppsLoaded, but only when tryGetCallbacks returns
 * non-null callbacks.
 */
final class BindItemsRunnable implements Runnable {
    private ArrayList items;
    private LauncherLoader model;
    private LauncherCallbacks callbacks;

    BindItemsRunnable(LauncherLoader model, LauncherCallbacks callbacks,
                      ArrayList items) {
        this.model = model;
        this.callbacks = callbacks;
        this.items = items;
    }

    @Override
    public final void run() {
        SystemClock.uptimeMillis();

        final LauncherCallbacks cb = model.tryGetCallbacks(callbacks);
        if (cb != null) {
            // The list is the same object passed to the constructor, so changes the creator makes
            // before run are what gets bound.
            cb.bindAppsLoaded(items);
        }
    }
}
