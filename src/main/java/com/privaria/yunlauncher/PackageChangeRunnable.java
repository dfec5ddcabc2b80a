/*
 * Applies a package change to the model's app list, then reports the results to the launcher. run
 * adds, updates or removes each named package, then takes the added, modified and removed lists
 * the app list has gathered and puts a new empty list in place of each. It posts one runnable per
 * non-empty list on the model's handler.
 */
package com.privaria.yunlauncher;

import android.util.Log;

import java.util.ArrayList;

final class PackageChangeRunnable implements Runnable {
    private int operation;
    private String[] packages;
    final LauncherModel model;

    public PackageChangeRunnable(LauncherModel model, final int op, final String[] packages) {
        this.model = model;
        operation = op;
        this.packages = packages;
    }

    @Override
    public final void run() {
        final LauncherApplication context = model.app;
        final String[] packages = this.packages;
        final int N = packages.length;
        // Operation 1 adds, 2 updates, and 3 and 4 both remove. Any other value changes nothing,
        // but any lists already gathered are still taken and reported.
        switch (operation) {
            case 1:
                for (int i = 0; i < N; i++) {
                    model.allAppsList.addPackage(context, packages[i]);
                }
                break;
            case 2:
                for (int i = 0; i < N; i++) {
                    model.allAppsList.updatePackage(context, packages[i]);
                }
                break;
            case 3:
            case 4:
                for (int i = 0; i < N; i++) {
                    model.allAppsList.removePackage(packages[i]);
                }
                break;
            default:
                break;
        }

        ArrayList<AppItem> addedApps;
        // Each list is swapped out rather than cleared, so the posted runnable keeps its own list
        // while the app list collects later changes in a fresh one.
        if (model.allAppsList.added.size() > 0) {
            addedApps = model.allAppsList.added;
            model.allAppsList.added = new ArrayList<AppItem>();
        } else {
            addedApps = null;
        }
        ArrayList<AppItem> updatedApps;
        if (model.allAppsList.modified.size() > 0) {
            updatedApps = model.allAppsList.modified;
            model.allAppsList.modified = new ArrayList<AppItem>();
            for (AppItem info : updatedApps) {
                // Each modified app needs an intent with a component, and its cached icon entry is
                // removed by that component.
                model.iconCache.remove(info.intent.getComponent());
            }
        } else {
            updatedApps = null;
        }
        ArrayList<AppItem> removedApps;
        if (model.allAppsList.removed.size() > 0) {
            removedApps = model.allAppsList.removed;
            model.allAppsList.removed = new ArrayList<AppItem>();
        } else {
            removedApps = null;
        }

        LauncherCallbacks cb = null;
        if (model.callbacks != null) {
            cb = (LauncherCallbacks) model.callbacks.get();
        }
        // The lists were taken above before this check, so with no callbacks these changes are
        // only logged and are not delivered later.
        if (cb == null) {
            Log.w("Launcher.Model", "Nobody to tell about the new app.  Launcher is probably loading.");
        } else {
            if (addedApps != null) {
                model.handler.post(new AppsAddedRunnable(this, cb, addedApps));
            }
            if (removedApps != null) {
                model.handler.post(new AppsRemovedRunnable(this, cb, removedApps));
            }
            if (updatedApps != null) {
                // Only operation 4 marks updates as not permanent; a change with operation 3 posts
                // permanent as true.
                final boolean permanent = operation != 4;
                model.handler.post(new AppsUpdatedRunnable(this, cb, updatedApps,
                        permanent));
            }
        }
    }
}
