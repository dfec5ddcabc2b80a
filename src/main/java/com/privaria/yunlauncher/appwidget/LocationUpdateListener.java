/*
 * Receives fixes from the LocationManager for CityLocator. Each new fix is stored as the latest
 * and at once starts a reverse geocode on a new thread. Provider and status changes are only
 * logged.
 */
package com.privaria.yunlauncher.appwidget;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

final class LocationUpdateListener implements LocationListener {

    LocationUpdateListener() {
        super();
    }


    public final void onLocationChanged(Location location) {
            // Must come before startGeocode, which does nothing while lastLocation is null and
            // whose thread reads this field.
            CityLocator.lastLocation = location;
            Log.d("GetCity", (new StringBuilder("#getCity():")).append(location.getLatitude()).append(" ").append(location.getLongitude()).toString());
            CityLocator.startGeocode();
            return;
    }


    public final void onProviderDisabled(String provider) {
        Log.d("GetCity", (new StringBuilder("#.onProviderDisabled():")).append(provider).toString());
    }


    public final void onProviderEnabled(String provider) {
        Log.d("GetCity", (new StringBuilder("#.onProviderEnabled():")).append(provider).toString());
    }


    public final void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d("GetCity", (new StringBuilder("#.onStatusChanged(Provider):")).append(provider).append(" ").append(status).append(" ").append(extras).toString());
    }
}
