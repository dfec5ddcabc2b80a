package com.privaria.yunlauncher;

final class ItemBindRunnable implements Runnable {
    ItemBindRunnable(LauncherLoader loader, LauncherCallbacks loadable, LauncherAppWidgetInfo callback) {
        this.loader = loader;
        this.loadable = loadable;
        this.callback = callback;
    }

    private LauncherAppWidgetInfo callback;
    private LauncherLoader loader;
    private LauncherCallbacks loadable;

    @Override
    public final void run() {
        LauncherCallbacks target = loader.tryGetCallbacks(loadable);
        if(target != null) {
            target.bindAppWidget(callback);
        }
    }
}
