package com.privaria.yunlauncher.soapwallpaper;

import android.view.View;

/**
 * Forwards the click to ThemeSettings.applyCurrentTheme, with the view unused.
 */
final class ThemeApplyClickListener implements View.OnClickListener {
    
    private ThemeSettings settings;

    ThemeApplyClickListener( ThemeSettings object ) {
        settings = object;
    }

    @Override
    public final void onClick(View view) {
        ThemeSettings.applyCurrentTheme( settings );
    }
}
