package com.privaria.yunlauncher;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

/**
 * Any message, whatever its what, cancels a running loadTask, finishes, restarts with this
 * activity's own intent, and then kills the process.
 */
final class RestartHandler extends Handler {
    private Launcher launcher;

    RestartHandler(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void handleMessage(Message msg) {
		if (launcher.loadTask != null && !launcher.loadTask.isCancelled()) {
			boolean result = launcher.loadTask.cancel(true);
			Log.v("Launcher", "setupViews result = " + result);
			
			launcher.onLoadTaskCancelled();
		}
        launcher.finish();
        launcher.startActivity(launcher.getIntent());
	    Process.killProcess(Process.myPid());
    }
}
