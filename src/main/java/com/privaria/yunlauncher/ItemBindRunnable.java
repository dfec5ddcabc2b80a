package com.privaria.yunlauncher;

final class ItemBindRunnable implements Runnable {
    ItemBindRunnable(LauncherLoader loader, Loadable loadable, LoadCallback callback) {
        this.loader = loader;
        this.loadable = loadable;
        this.callback = callback;
    }

    private LoadCallback callback;
    private LauncherLoader loader;
    private Loadable loadable;

    @Override
    public final void run() {
        Loadable target = loader.resolve(loadable);
        if(target != null) {
            target.load(callback);
        }
    }
}
