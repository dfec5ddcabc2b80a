package com.privaria.yunlauncher.appwidget;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.Preference;
import android.util.Log;

/**
 * Passes the city chosen on the configure screen to WeatherUpdateService as an intent extra.
 */
final class CityPreferenceListener implements Preference.OnPreferenceChangeListener {

    private WeatherWidgetConfigure wc;

    CityPreferenceListener(WeatherWidgetConfigure wc) {
        this.wc = wc;
    }

    public boolean onPreferenceChange(Preference preference, Object newValue) {
        Log.i(WeatherWidgetConfigure.TAG, "preference=" + preference.toString() + ";newVAlue="+ newValue.toString());            
        SharedPreferences.Editor ed = WeatherWidgetConfigure.prefs.edit();
        ed.putString("PREF_CITY", (String)newValue);         

        Intent intent = new Intent();
        intent.setClass(wc, WeatherUpdateService.class);
        intent.putExtra("PREF_CITY", newValue.toString());
        wc.startService(intent);
        // Returning true lets the preference keep the new value.
        return true;
    }
}
