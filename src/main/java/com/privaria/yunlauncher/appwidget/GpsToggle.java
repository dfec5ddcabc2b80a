/*
 * GPS entry of the toggle set, using slot 3 of ToggleHost for its view id and icon. Its state is
 * read from the secure setting for the GPS provider. A toggle request opens the security settings
 * screen rather than changing GPS itself.
 */
package com.privaria.yunlauncher.appwidget;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.privaria.yunlauncher.R;

final class GpsToggle extends AbstractToggleWidget {
GpsToggle() {
    super();
}

public int getWidgetViewId() {
    return ToggleHost.getViewId(ToggleHost.getToggle(3));
}

public int getIconResource(int state) {
    int icon = R.drawable.ic_appwidget_settings_gps_intermediate;
    // States other than 0 and 1 keep the intermediate icon.
    switch(state) {
    case 0:
	icon = R.drawable.ic_appwidget_settings_gps_off;
	break;
    case 1:
	icon = R.drawable.ic_appwidget_settings_gps_on;
	break;
    }
    // Records the chosen icon in the shared ToggleHost table as a side effect.
    ToggleHost.icons[3] = icon;
    return icon;
}

public int stateOf(Context context) {
    int state;

    if(Settings.Secure.isLocationProviderEnabled(context.getContentResolver(), LocationManager.GPS_PROVIDER)) {
	state = 1;
    } else {
	state = 0;
    }
    return state;
}

public void onReceiveIntent(Context context, Intent intent) {
    int state = stateOf(context);
    applyState(context, state);
}

public void applyToggle(Context context, boolean enabled) {
    busy = false;

    Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
}
}
