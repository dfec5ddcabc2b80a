/*
 * Runnable whose run does nothing; it only keeps the loader it was built with.
 */
package com.privaria.yunlauncher;

final class NoOpRunnable implements Runnable {
    NoOpRunnable(LauncherLoader loader) {
        this.loader = loader;
    }

    private LauncherLoader loader;

    @Override
    public final void run() {
    }
}
