/*
 * Tells the launcher that workspace binding is finished. It does this only if the loader's
 * tryGetCallbacks still returns callbacks for the ones saved here; otherwise run does nothing.
 */
package com.privaria.yunlauncher;

final class FinishBindRunnable implements Runnable {
    private LauncherLoader model;
    private LauncherCallbacks callbacks;

    FinishBindRunnable(LauncherLoader model, LauncherCallbacks callbacks) {
        this.model = model;
        this.callbacks = callbacks;
    }

    @Override
    public final void run() {
        final LauncherCallbacks cb = model.tryGetCallbacks(callbacks);
        if (cb != null) {
            cb.finishWorkspaceBinding();
        }
    }
}
