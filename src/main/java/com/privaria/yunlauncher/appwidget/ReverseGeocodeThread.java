/*
 * Reads lastLocation when the thread runs, not when it is created, and calls the callback on this
 * background thread.
 */
package com.privaria.yunlauncher.appwidget;

final class ReverseGeocodeThread  extends Thread {


    public final void run() {
        String location = CityLocator.reverseGeocode(CityLocator.lastLocation);
        if(CityLocator.callback != null)
            CityLocator.callback.onCityResolved(CityLocator.context, location);
    }
}
