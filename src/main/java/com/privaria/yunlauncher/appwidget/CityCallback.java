package com.privaria.yunlauncher.appwidget;

import android.content.Context;

/**
 * Told the locality name CityLocator found for the last fix: "" when the geocoder could not be
 * reached, null when its answer names no locality. Called on the geocoding thread.
 */
interface CityCallback {
	void onCityResolved(Context context, String locality);
}
