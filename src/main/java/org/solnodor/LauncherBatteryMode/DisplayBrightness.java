/*
 * A short-lived activity that copies the system brightness setting onto its own window so the new
 * level shows at once. DisplayBrightnessHandler then finishes it 600 ms after each onStart.
 */
package org.solnodor.LauncherBatteryMode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class DisplayBrightness extends Activity
{
    private Handler handler = new DisplayBrightnessHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // getInt without a default throws if the setting is missing; any exception leaves the
        // window unchanged.
        try
        {
            // The setting's 0..255 range becomes a 0..1 window brightness: 153 gives 0.6 and 51
            // gives 0.2.
            float brightness = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS) / 255F;
            // Raw values up to 25 give less than 0.1 and are raised to 0.05. For example, 20 / 255
            // ≈ 0.078 becomes 0.05.
            if(brightness < 0.1)
                brightness = 0.05F;
            android.view.WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
            layoutparams.screenBrightness = brightness;
            getWindow().setAttributes(layoutparams);
        }
        catch(Exception e) { }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The handler ignores the message code and finishes this activity when the message
        // arrives.
        handler.sendEmptyMessageDelayed(0, 600L);
    }
}
