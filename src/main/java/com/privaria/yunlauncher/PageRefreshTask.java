/*
 * Timer task that on each run sends a message with what 0 to the page group's handler, moving the
 * work from the timer thread onto the handler's thread.
 */
package com.privaria.yunlauncher;

import android.os.Message;

import java.util.TimerTask;

final class PageRefreshTask extends TimerTask {
    private PageViewGroup group;

    PageRefreshTask(PageViewGroup group) {
        this.group = group;
    }

    public final void run() {
        Message msg = group.handler.obtainMessage(0, null);
        group.handler.sendMessage(msg);
    }
}
