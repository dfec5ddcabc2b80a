package com.privaria.yunlauncher;

import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

/**
 * Any message, whatever its what, kills the process, cancels a running loadTask, finishes, and
 * restarts with this activity's own intent.
 */
final class RestartHandler extends Handler {
    private Launcher launcher;

    RestartHandler(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void handleMessage(Message msg) {
	    Process.killProcess(Process.myPid());
	    
		if (launcher.loadTask != null && !launcher.loadTask.isCancelled()) {
			boolean result = launcher.loadTask.cancel(true);
			Log.v("Launcher", "setupViews result = " + result);
			
			launcher.onLoadTaskCancelled();
		}
        launcher.finish();
        launcher.startActivity(launcher.getIntent());
    }
}
