package com.privaria.yunlauncher;

final class BindPageRunnable implements Runnable {
    BindPageRunnable(LauncherLoader loader, Loadable loadable, int start, int count) {
        this.loader = loader;
        this.loadable = loadable;
        this.start = start;
        this.count = count;
    }

    private int count;
    private LauncherLoader loader;
    private Loadable loadable;
    private int start;

    @Override
    public final void run() {
        Loadable target = loader.resolve(loadable);
        if(target != null) {
            target.load(loader.data.items, start, start + count);
        }
    }
}
