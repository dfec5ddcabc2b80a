/*
 * Runnable that forwards run to the wrapped runnable; the LauncherModel host is kept, but run does
 * not read it.
 */
package com.privaria.yunlauncher;

final class RunnableWrapper implements Runnable {
    RunnableWrapper(LauncherModel host, Runnable runnable) {
        this.host = host;
        this.runnable = runnable;
    }

    private LauncherModel host;
    private Runnable runnable;

    @Override
    public final void run() {
        runnable.run();
    }

}
