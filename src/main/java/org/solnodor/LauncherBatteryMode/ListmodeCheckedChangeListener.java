package org.solnodor.LauncherBatteryMode;

import android.bluetooth.BluetoothAdapter;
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

    ListmodeCheckedChangeListener(Listmode pListmode) {
        this.listmode = pListmode;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // The click listeners' setChecked(false) reports the same button again (so that tapping
        // the current mode applies it); a mode already applied has finished the screen.
        if (this.listmode.isFinishing())
            return;
        if (checkedId == R.id.radioBtn0)
        {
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

            android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "screen_brightness", 153);

            Intent intent1 = new Intent();
            intent1.setFlags(0x10000000);
            intent1.setClassName(this.listmode.getPackageName(),
                    "org.solnodor.LauncherBatteryMode.DisplayBrightness");
            this.listmode.startActivity(intent1);
            this.listmode.finish();
        }
        else if (checkedId == R.id.radioBtn1)
        {
            Toast.makeText(this.listmode, R.string.Best_Mode, 0).show();

            if (1 == android.provider.Settings.System.getInt(this.listmode.getContentResolver(), "airplane_mode_on", 0))
            {
                android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "airplane_mode_on",
                        0);

                Intent intent2 = new Intent("android.intent.action.AIRPLANE_MODE");
                intent2.putExtra("state", false);
                this.listmode.sendBroadcast(intent2);
            }

            if (1 == android.provider.Settings.System.getInt(this.listmode.getContentResolver(), "screen_brightness_mode", 0)) {
                android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "screen_brightness_mode",
                        0);
            }

            android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "screen_brightness", 102);

            Intent intent3 = new Intent();
            intent3.setFlags(0x10000000);
            intent3.setClassName(this.listmode.getPackageName(),
                    "org.solnodor.LauncherBatteryMode.DisplayBrightness");
            this.listmode.startActivity(intent3);
            this.listmode.finish();
        }
        else if (checkedId == R.id.radioBtn2)
        {
            Toast.makeText(this.listmode, R.string.Longest_Mode, 0).show();

            if (1 == android.provider.Settings.System.getInt(this.listmode.getContentResolver(), "airplane_mode_on", 0))
            {

                android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "airplane_mode_on",
                        0);
                Intent intent4 = new Intent("android.intent.action.AIRPLANE_MODE");
                intent4.putExtra("state", false);
                this.listmode.sendBroadcast(intent4);
            }

            this.listmode.connectivityManager = ((ConnectivityManager) this.listmode.getSystemService("connectivity"));
            try {
                Method localMethod = this.listmode.connectivityManager.getClass().getMethod("getMobileDataEnabled", new Class[0]);

                this.listmode.mobileDataEnabled = ((Boolean) localMethod.invoke(this.listmode.connectivityManager, new Object[0]))
                        .booleanValue();
            } catch (Exception localException1) {
                localException1.printStackTrace();
            }

            if (this.listmode.mobileDataEnabled)
                try {
                    Method localMethod2 = this.listmode.connectivityManager.getClass().getMethod("setMobileDataEnabled", new Class[] { Boolean.TYPE });

                    localMethod2.invoke(this.listmode.connectivityManager, new Object[] { Boolean.valueOf(false) });
                } catch (Exception localException2) {
                    localException2.printStackTrace();
                }

            WifiManager localWifiManager = (WifiManager) this.listmode.getSystemService("wifi");
            if (localWifiManager != null) {
                localWifiManager.getWifiState();
                localWifiManager.setWifiEnabled(false);
            }

            BluetoothAdapter localBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (localBluetoothAdapter != null) {
                localBluetoothAdapter.disable();
            }

            if (1 == android.provider.Settings.System.getInt(this.listmode.getContentResolver(), "screen_brightness_mode", 0)) {
                android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "screen_brightness_mode",
                        0);
            }

            android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "screen_brightness", 51);

            Intent intent5 = new Intent();
            intent5.setFlags(0x10000000);
            intent5.setClassName(this.listmode.getPackageName(),
                    "org.solnodor.LauncherBatteryMode.DisplayBrightness");
            this.listmode.startActivity(intent5);
            this.listmode.finish();
        }
        else if (checkedId == R.id.radioBtn3)
        {
            Toast.makeText(this.listmode, R.string.Extreme_Mode, 0).show();
            if (1 != android.provider.Settings.System.getInt(this.listmode.getContentResolver(), "airplane_mode_on", 0))

            {

                android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "airplane_mode_on",
                        1);
                Intent intent6 = new Intent("android.intent.action.AIRPLANE_MODE");
                intent6.putExtra("state", true);
                this.listmode.sendBroadcast(intent6);
            }

            if (1 == android.provider.Settings.System.getInt(this.listmode.getContentResolver(), "screen_brightness_mode", 0)) {
                android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "screen_brightness_mode",
                        0);
            }

            android.provider.Settings.System.putInt(this.listmode.getContentResolver(), "screen_brightness", 51);

            Intent intent7 = new Intent();
            intent7.setFlags(0x10000000);
            intent7.setClassName(this.listmode.getPackageName(),
                    "org.solnodor.LauncherBatteryMode.DisplayBrightness");
            this.listmode.startActivity(intent7);
            this.listmode.finish();
        }
        else
        {
            Toast.makeText(this.listmode, R.string.Select_Fail, 0).show();
            this.listmode.finish();
        }

    }
}
