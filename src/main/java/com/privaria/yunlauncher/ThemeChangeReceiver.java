/*
 * Applies the theme whose package name arrives in the broadcast's packagename extra, passing the
 * launcher's application context to LauncherThemeManager.
 */
package com.privaria.yunlauncher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;

final class ThemeChangeReceiver extends BroadcastReceiver {
    private Launcher launcher;

    ThemeChangeReceiver(Launcher launcher) {
        this.launcher = launcher;
    }

    public final void onReceive(Context context, Intent intent) {
        // The intent must carry extras, or getString on a null bundle throws.
        Bundle extra = intent.getExtras();
        String packageName = extra.getString("packagename");
        LauncherThemeManager.applyTheme(launcher.getApplicationContext(), packageName);
    }
}
