package com.privaria.yunlauncher.soapwallpaper;

import android.view.View;

/**
 * On click, switches the settings screen to its local themes.
 */
final class ThemeRefreshClickListener implements View.OnClickListener {
    
    private ThemeSettings settings;

    ThemeRefreshClickListener( ThemeSettings object ) {
        settings = object;
    }

    @Override
    public final void onClick(View paramView) {
        settings.switchToLocalThemes();
    }
}
