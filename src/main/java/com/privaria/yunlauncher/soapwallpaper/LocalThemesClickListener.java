/*
 * Click listener that switches its ThemeSettings screen to the local themes, whichever view was
 * clicked.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.view.View;

final class LocalThemesClickListener implements View.OnClickListener {
    
    private ThemeSettings settings;

    LocalThemesClickListener( ThemeSettings settings ) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View view) {
        settings.switchToLocalThemes();
    }
}
