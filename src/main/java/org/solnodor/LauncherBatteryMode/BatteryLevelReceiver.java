package org.solnodor.LauncherBatteryMode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class BatteryLevelReceiver extends BroadcastReceiver
{
    private BatteryModeActivity.BatteryUpdateService service;

    BatteryLevelReceiver(BatteryModeActivity.BatteryUpdateService batteryUpdateService) {
        super();
        this.service = batteryUpdateService;
    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent) {
        BatteryModeActivity.batteryLevel = paramIntent.getIntExtra("level", 0);
        BatteryModeActivity.batteryScale = paramIntent.getIntExtra("scale", 100);
        BatteryModeActivity.batteryStatus = paramIntent.getIntExtra("status", 0);
        BatteryModeActivity.batteryText = String.valueOf(100 * BatteryModeActivity.batteryLevel / BatteryModeActivity.batteryScale) + "%";
        BatteryModeActivity.batteryPercent = 100 * BatteryModeActivity.batteryLevel / BatteryModeActivity.batteryScale;
        try {
            BatteryModeActivity.updateAllWidgets();
        } catch (NullPointerException localNullPointerException) {
        }
    }
}
