/*
 * Unregisters CityLocator's shared listener; cancel() after the first run stops the repeating
 * schedule, so it fires once.
 */
package com.privaria.yunlauncher.appwidget;

import java.util.TimerTask;

final class StopLocationTimer extends TimerTask {


    private CityLocator locator;

    StopLocationTimer(CityLocator locator) {
        this.locator = locator;
    }


    public final void run() {
		CityLocator.locationManager.removeUpdates(CityLocator.locationListener);
		cancel();
    }
}
