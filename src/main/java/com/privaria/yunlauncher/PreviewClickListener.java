/*
 * Sends each click on a preview view to Launcher.onHotseatClick, the same method hotseat clicks
 * use.
 */
package com.privaria.yunlauncher;

import android.view.View;

final class PreviewClickListener implements View.OnClickListener {
    private Launcher launcher;

    PreviewClickListener(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onClick(View view) {
        launcher.onHotseatClick(view);
    }
}
