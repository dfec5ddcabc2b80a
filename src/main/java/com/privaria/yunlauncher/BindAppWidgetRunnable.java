/*
 * Binds one home-screen widget when run, but only through the callbacks that
 * loader.tryGetCallbacks returns for those it was built with.
 */
package com.privaria.yunlauncher;

final class BindAppWidgetRunnable implements Runnable {
    BindAppWidgetRunnable(LauncherLoader loader, LauncherCallbacks callbacks, LauncherAppWidgetInfo widget) {
        this.loader = loader;
        this.callbacks = callbacks;
        this.widget = widget;
    }

    private LauncherAppWidgetInfo widget;
    private LauncherLoader loader;
    private LauncherCallbacks callbacks;

    @Override
    public final void run() {
        // Nothing is bound when tryGetCallbacks returns null.
        LauncherCallbacks target = loader.tryGetCallbacks(callbacks);
        if(target != null) {
            target.bindAppWidget(widget);
        }
    }
}
