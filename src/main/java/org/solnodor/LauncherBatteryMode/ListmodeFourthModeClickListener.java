/*
 * On a click of the fourth mode button, stores mode 3 on Listmode and broadcasts MODE_CHANGE_NEW
 * with "RadioButtonId" 3 for BatteryModeActivity to save and redraw. It then unchecks the button.
 */
package org.solnodor.LauncherBatteryMode;

import android.content.Intent;
import android.view.View;

final class ListmodeFourthModeClickListener implements View.OnClickListener
{

    private Listmode listmode;

    @Override
    public final void onClick(View v)
    {
        this.listmode.selectedMode = 3;
        Intent intent = new Intent();
        // The extra is read from selectedMode just after it is set, so it carries 3.
        intent.putExtra("RadioButtonId", this.listmode.selectedMode);
        intent.setAction("com.android.batterymode.MODE_CHANGE_NEW");
        this.listmode.sendBroadcast(intent);
        this.listmode.fourthModeButton.setChecked(false);
    }

    ListmodeFourthModeClickListener(Listmode listmodeActivity) {
        this.listmode = listmodeActivity;
    }
}
