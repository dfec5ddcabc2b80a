/*
 * Click listener that toggles the controller of the AllApps2D view it was built with.
 */
package com.privaria.yunlauncher;

import android.view.View;

final class AllAppsClickListener implements View.OnClickListener {
    AllAppsClickListener(AllApps2D app) {
        this.allApps = app;
    }

    private AllApps2D allApps;

    @Override
    public final void onClick(View v) {
        allApps.controller.toggle();
    }
}
