/*
 * Handles two messages on the thread whose looper it was built on: what 1 opens a progress dialog
 * with the load text, and what 2 asks the launcher to dismiss it. The other overrides only call
 * the base class.
 */
package com.privaria.yunlauncher;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

final class LauncherMessageHandler extends Handler {
    private Launcher launcher;

    LauncherMessageHandler(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
    }

    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String txt = launcher.getString(R.string.load_all_apps);
                // Indeterminate and not cancelable, so the user can't close it with back; it stays
                // until code dismisses it.
                launcher.progressDialog = ProgressDialog.show(launcher, "", txt, true, false);
                break;
            case 2:
                launcher.dismissProgressDialog();
                break;
            default:
                break;
        }

        super.handleMessage(msg);
    }

    public final boolean sendMessageAtTime(Message msg, long uptimeMillis) {
        return super.sendMessageAtTime(msg, uptimeMillis);
    }

    public final String toString() {
        return super.toString();
    }
}
