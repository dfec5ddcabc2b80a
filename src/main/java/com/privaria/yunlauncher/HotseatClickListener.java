/*
 * Forwards each click on its view to Launcher.onHotseatClick with the clicked view.
 */
package com.privaria.yunlauncher;

import android.view.View;

final class HotseatClickListener implements View.OnClickListener {
    private Launcher launcher;

    HotseatClickListener(Launcher launcher) {
        this.launcher = launcher;
    }
    
    @Override
    public final void onClick(View view) {
        launcher.onHotseatClick(view);
    }
}
