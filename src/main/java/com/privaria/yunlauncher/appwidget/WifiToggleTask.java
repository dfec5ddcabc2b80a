/*
 * Calls WifiManager.setWifiEnabled with the state fixed at construction on AsyncTask's background
 * thread, so the caller does not block while Wi-Fi changes.
 */
package com.privaria.yunlauncher.appwidget;

import android.net.wifi.WifiManager;
import android.os.AsyncTask;

final class WifiToggleTask extends AsyncTask {
    private WifiToggle toggle;
    private WifiManager wifiManager;
    private boolean enable;

    WifiToggleTask(WifiToggle toggle, WifiManager wifiManager, boolean enable) {
        this.toggle = toggle;
        this.wifiManager = wifiManager;
        this.enable = enable;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        wifiManager.setWifiEnabled(enable);
        return null;
    }
}
