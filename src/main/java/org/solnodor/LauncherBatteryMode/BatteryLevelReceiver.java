/*
 * Turns each battery-changed broadcast into the static battery fields of BatteryModeActivity, then
 * redraws the widgets from them. BatteryUpdateService creates and registers this receiver, so
 * values arrive only while that service is alive.
 */
package org.solnodor.LauncherBatteryMode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

final class BatteryLevelReceiver extends BroadcastReceiver
{
    private BatteryModeActivity.BatteryUpdateService service;

    BatteryLevelReceiver(BatteryModeActivity.BatteryUpdateService batteryUpdateService) {
        super();
        this.service = batteryUpdateService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        BatteryModeActivity.batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        BatteryModeActivity.batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        BatteryModeActivity.batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        // Integer division truncates. For example, level 199 with scale 200 gives 19900 / 200 =
        // 99, so the text is "99%". The text and batteryPercent use the same formula, so they
        // always agree.
        BatteryModeActivity.batteryText = String.valueOf(100 * BatteryModeActivity.batteryLevel / BatteryModeActivity.batteryScale) + "%";
        BatteryModeActivity.batteryPercent = 100 * BatteryModeActivity.batteryLevel / BatteryModeActivity.batteryScale;
        // updateAllWidgets reads the static context and widget ids, which only the provider's
        // onReceive sets. If a NullPointerException is raised, the redraw is skipped and the
        // battery fields stay stored for the next one.
        try {
            BatteryModeActivity.updateAllWidgets();
        } catch (NullPointerException e) {
        }
    }
}
