/*
 * Forwards each workspace click to Launcher.onHotseatClick with the clicked view.
 */
package com.privaria.yunlauncher;

import android.view.View;

final class WorkspaceClickListener implements View.OnClickListener {
    private Launcher launcher;

    WorkspaceClickListener(Launcher launcher) {
        this.launcher = launcher;
    }
    
    public final void onClick(View view) {
        launcher.onHotseatClick(view);
    }
}
