/*
 * Applies the power settings for the mode whose radio button became checked. Each of the four
 * branches shows a toast, sets airplane mode, forces manual brightness at a fixed level, and
 * starts DisplayBrightness so the level takes effect on screen, then finishes Listmode. The third
 * branch also turns off mobile data, Wi-Fi and Bluetooth. Any other id only reports failure and
 * closes.
 */
package org.solnodor.LauncherBatteryMode;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.privaria.yunlauncher.R;

import java.lang.reflect.Method;

final class ListmodeCheckedChangeListener implements RadioGroup.OnCheckedChangeListener
{
    private Listmode listmode;

    ListmodeCheckedChangeListener(Listmode listmode) {
        this.listmode = listmode;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // The click listeners' setChecked(false) reports the same button again (so that tapping
        // the current mode applies it); a mode already applied has finished the screen.
        if (this.listmode.isFinishing())
            return;
        // First mode: airplane mode off, brightness 153 of 255 (60%).
        if (checkedId == R.id.radioBtn0)
        {
            Toast.makeText(this.listmode, R.string.Best_Mode, Toast.LENGTH_SHORT).show();

            // Airplane mode is written only when it is currently on. The setting change and the
            // AIRPLANE_MODE broadcast with state false go together, so receivers learn of the new
            // value.
            if (1 == android.provider.Settings.System.getInt(this.listmode.getContentResolver(), "airplane_mode_on", 0))
            {

                android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "airplane_mode_on",
                        0);
                Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
                intent.putExtra("state", false);
                this.listmode.sendBroadcast(intent);
            }

            // Mode 1 is automatic brightness. Switching to 0 (manual) makes the fixed
            // screen_brightness value written next take effect.
            if (1 == android.provider.Settings.System.getInt(this.listmode.getContentResolver(), "screen_brightness_mode", 0)) {
                android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "screen_brightness_mode",
                        0);
            }

            // DisplayBrightness turns this into 153 / 255 = 0.6 for its window.
            android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "screen_brightness", 153);

            Intent brightnessIntent = new Intent();
            brightnessIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            brightnessIntent.setClassName(this.listmode.getPackageName(),
                    "org.solnodor.LauncherBatteryMode.DisplayBrightness");
            // Started before finish() below, so the new level is applied on screen as this picker
            // closes.
            this.listmode.startActivity(brightnessIntent);
            this.listmode.finish();
        }
        else if (checkedId == R.id.radioBtn1)
        {
            // Second mode: same steps and toast as the first, but with brightness 102.
            Toast.makeText(this.listmode, R.string.Best_Mode, Toast.LENGTH_SHORT).show();

            if (1 == android.provider.Settings.System.getInt(this.listmode.getContentResolver(), "airplane_mode_on", 0))
            {
                android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "airplane_mode_on",
                        0);

                Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
                intent.putExtra("state", false);
                this.listmode.sendBroadcast(intent);
            }

            if (1 == android.provider.Settings.System.getInt(this.listmode.getContentResolver(), "screen_brightness_mode", 0)) {
                android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "screen_brightness_mode",
                        0);
            }

            // 102 / 255 = 0.4 window brightness.
            android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "screen_brightness", 102);

            Intent brightnessIntent = new Intent();
            brightnessIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            brightnessIntent.setClassName(this.listmode.getPackageName(),
                    "org.solnodor.LauncherBatteryMode.DisplayBrightness");
            this.listmode.startActivity(brightnessIntent);
            this.listmode.finish();
        }
        else if (checkedId == R.id.radioBtn2)
        {
            // Third mode: airplane mode off, then mobile data, Wi-Fi and Bluetooth off, with
            // brightness 51.
            Toast.makeText(this.listmode, R.string.Longest_Mode, Toast.LENGTH_SHORT).show();

            if (1 == android.provider.Settings.System.getInt(this.listmode.getContentResolver(), "airplane_mode_on", 0))
            {

                android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "airplane_mode_on",
                        0);
                Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
                intent.putExtra("state", false);
                this.listmode.sendBroadcast(intent);
            }

            // The ConnectivityManager is cached on the activity field so both reflective calls
            // below use the same instance.
            this.listmode.connectivityManager = ((ConnectivityManager) this.listmode.getSystemService(Context.CONNECTIVITY_SERVICE));
            try {
                // Looked up by name on the runtime class with no parameters. Any failure (missing
                // method, access or cast) is printed, and mobileDataEnabled keeps its previous
                // value.
                Method getMobileDataEnabled = this.listmode.connectivityManager.getClass().getMethod("getMobileDataEnabled", new Class[0]);

                this.listmode.mobileDataEnabled = ((Boolean) getMobileDataEnabled.invoke(this.listmode.connectivityManager, new Object[0]))
                        .booleanValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The setter is called only when data was reported on, and it is passed false.
            if (this.listmode.mobileDataEnabled)
                try {
                    Method setMobileDataEnabled = this.listmode.connectivityManager.getClass().getMethod("setMobileDataEnabled", new Class[] { Boolean.TYPE });

                    setMobileDataEnabled.invoke(this.listmode.connectivityManager, new Object[] { Boolean.valueOf(false) });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            WifiManager wifiManager = (WifiManager) this.listmode.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                wifiManager.getWifiState();
                // setWifiEnabled(false) is called whatever the current Wi-Fi state.
                wifiManager.setWifiEnabled(false);
            }

            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // getDefaultAdapter returns null on devices without Bluetooth, so disable is skipped
            // there.
            if (bluetoothAdapter != null) {
                bluetoothAdapter.disable();
            }

            if (1 == android.provider.Settings.System.getInt(this.listmode.getContentResolver(), "screen_brightness_mode", 0)) {
                android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "screen_brightness_mode",
                        0);
            }

            // 51 / 255 = 0.2 window brightness.
            android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "screen_brightness", 51);

            Intent brightnessIntent = new Intent();
            brightnessIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            brightnessIntent.setClassName(this.listmode.getPackageName(),
                    "org.solnodor.LauncherBatteryMode.DisplayBrightness");
            this.listmode.startActivity(brightnessIntent);
            this.listmode.finish();
        }
        else if (checkedId == R.id.radioBtn3)
        {
            // Fourth mode: the test is reversed, turning airplane mode on (broadcast state true)
            // only if it is off, then setting brightness to 51 like the third mode.
            Toast.makeText(this.listmode, R.string.Extreme_Mode, Toast.LENGTH_SHORT).show();
            if (1 != android.provider.Settings.System.getInt(this.listmode.getContentResolver(), "airplane_mode_on", 0))

            {

                android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "airplane_mode_on",
                        1);
                Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
                intent.putExtra("state", true);
                this.listmode.sendBroadcast(intent);
            }

            if (1 == android.provider.Settings.System.getInt(this.listmode.getContentResolver(), "screen_brightness_mode", 0)) {
                android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "screen_brightness_mode",
                        0);
            }

            android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "screen_brightness", 51);

            Intent brightnessIntent = new Intent();
            brightnessIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            brightnessIntent.setClassName(this.listmode.getPackageName(),
                    "org.solnodor.LauncherBatteryMode.DisplayBrightness");
            this.listmode.startActivity(brightnessIntent);
            this.listmode.finish();
        }
        else
        {
            // Any id that matches none of the four buttons shows Select_Fail and closes without
            // changing settings.
            Toast.makeText(this.listmode, R.string.Select_Fail, Toast.LENGTH_SHORT).show();
            this.listmode.finish();
        }

    }
}
