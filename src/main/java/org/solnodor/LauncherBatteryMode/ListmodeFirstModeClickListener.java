package org.solnodor.LauncherBatteryMode;

import android.content.Intent;
import android.view.View;

final class ListmodeFirstModeClickListener implements View.OnClickListener
{

    private Listmode listmode;

    @Override
    public final void onClick(View paramView)
    {
        this.listmode.selectedMode = 0;
        Intent localIntentSend = new Intent();
        localIntentSend.putExtra("RadioButtonId", this.listmode.selectedMode);
        localIntentSend.setAction("com.android.batterymode.MODE_CHANGE_NEW");
        this.listmode.sendBroadcast(localIntentSend);
        this.listmode.firstModeButton.setChecked(false);
    }

    ListmodeFirstModeClickListener(Listmode listmodeActivity) {
        this.listmode = listmodeActivity;
    }
}
