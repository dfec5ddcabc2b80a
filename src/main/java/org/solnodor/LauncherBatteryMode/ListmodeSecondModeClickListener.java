/*
 * On a click of the second mode button, stores mode 1 on Listmode and broadcasts MODE_CHANGE_NEW
 * with "RadioButtonId" 1 for BatteryModeActivity to save and redraw. It then unchecks the button.
 */
package org.solnodor.LauncherBatteryMode;

import android.content.Intent;
import android.view.View;

final class ListmodeSecondModeClickListener implements View.OnClickListener
{

    private Listmode listmode;

    @Override
    public final void onClick(View v)
    {
        this.listmode.selectedMode = 1;
        Intent intent = new Intent();
        // The extra is read from selectedMode just after it is set, so it carries 1.
        intent.putExtra("RadioButtonId", this.listmode.selectedMode);
        intent.setAction("com.android.batterymode.MODE_CHANGE_NEW");
        this.listmode.sendBroadcast(intent);
        this.listmode.secondModeButton.setChecked(false);
    }

    ListmodeSecondModeClickListener(Listmode listmodeActivity) {
        this.listmode = listmodeActivity;
    }
}
