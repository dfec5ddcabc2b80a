/*
 * On each broadcast it reads the current hour and keeps it in launcher.pendingFlag, calling
 * handleSwitchReceiver when the hour has become 12.
 */
package com.privaria.yunlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import java.util.Date;

final class TimeTickReceiver extends BroadcastReceiver {
    private Launcher launcher;

    TimeTickReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onReceive(Context context, Intent intent) {
        Date now = new Date();
        CharSequence c = DateFormat.format("kkmm", now);
        // Hour of the day from the first two digits
        int hourTens = Integer.parseInt(String.valueOf(c.charAt(0))) * 10;
        int hour = Integer.parseInt(String.valueOf(c.charAt(1))) + hourTens;
        // Fires when the hour is 12 but the stored one is not. At 11:59 pendingFlag is 11, so the
        // 12:00 tick fires, and later ticks that hour see 12 and skip.
        if (launcher.pendingFlag != 12 && hour == 12) {
            launcher.handleSwitchReceiver();
        }
        launcher.pendingFlag = hour;
    }
}
