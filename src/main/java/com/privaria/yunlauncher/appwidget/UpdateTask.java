/*
 * Runs one weather update for WeatherUpdateService as an AsyncTask. Beforehand the city is settled
 * and saved and the widgets are redrawn. updateWeather runs off the main thread. Afterwards a
 * finished broadcast is sent and the widgets are redrawn again.
 */
package com.privaria.yunlauncher.appwidget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

final class UpdateTask extends AsyncTask {

    private WeatherUpdateService service;

    UpdateTask(WeatherUpdateService s) {
	super();
	service = s;
    }

    protected Object doInBackground(Object...params) {
	service.updateWeather();
	return null;
    }

    protected void onPostExecute(Object result) {
	Log.i(WeatherUpdateService.TAG, "PostEXEcute");
	super.onPostExecute(result);
	service.sendBroadcast(new Intent("com.privaria.yunlauncher.update.finished"));
	WeatherWidgetProvider.updateAllWidgets(service);
    }

    protected void onPreExecute() {
	// A null city is loaded from PREF_CITY, defaulting to an empty string, and is then copied to
	// CITY.
	if(WeatherUpdateService.city == null) {
		WeatherUpdateService.city = PreferenceManager.getDefaultSharedPreferences(service).getString("PREF_CITY", "");
	}
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
	SharedPreferences.Editor editor = prefs.edit();
	editor.putString("CITY", WeatherUpdateService.city);
	editor.commit();
	
	WeatherWidgetProvider.updateAllWidgets(service);
	super.onPreExecute();				
    }
}
