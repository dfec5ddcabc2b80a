/*
 * Binds one slice of the loader's item list to the current callbacks, passing start and start +
 * count as the bounds, for example 6 and 12 for start 6 and count 6.
 */
package com.privaria.yunlauncher;

final class BindPageRunnable implements Runnable {
    BindPageRunnable(LauncherLoader loader, LauncherCallbacks loadable, int start, int count) {
        this.loader = loader;
        this.loadable = loadable;
        this.start = start;
        this.count = count;
    }

    private int count;
    private LauncherLoader loader;
    private LauncherCallbacks loadable;
    private int start;

    @Override
    public final void run() {
        // Nothing is bound when tryGetCallbacks returns null for the stored callbacks.
        LauncherCallbacks target = loader.tryGetCallbacks(loadable);
        if(target != null) {
            target.bindItems(loader.data.items, start, start + count);
        }
    }
}
