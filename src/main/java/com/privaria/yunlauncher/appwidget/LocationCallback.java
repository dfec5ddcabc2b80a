package com.privaria.yunlauncher.appwidget;

import android.content.Context;

import com.privaria.yunlauncher.R;

/**
 * Takes the locality the geocoder found for SelectCity's location request back to the UI thread:
 * a known city (matched in entryvalues_city_preference, the names the geocoder gives) is selected,
 * anything else shows the error toast. Either way the request and its spinner stop.
 */
final class LocationCallback implements CityCallback {

	private SelectCity sa;

	LocationCallback(SelectCity sa) {
		this.sa = sa;
	}

	public void onCityResolved(Context context, final String locality) {
		sa.locateHandler.post(new Runnable() {
			public void run() {
				if (sa.autoPositionState == -1) {
					return;
				}
				sa.autoPositionState = -1;
				CityLocator.cancelUpdates();
				int position = -1;
				if (locality != null) {
					CharSequence[] names = sa.getResources().getTextArray(
							R.array.entryvalues_city_preference);
					for (int i = 0; i < names.length; i++) {
						if (names[i].toString().equalsIgnoreCase(locality.trim())) {
							position = i;
							break;
						}
					}
				}
				if (position == -1) {
					sa.showToast(R.string.error_cannot_access_net);
				} else {
					sa.selectCity(position);
				}
			}
		});
	}
}
