package org.solnodor.LauncherBatteryMode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

public class DisplayBrightness extends Activity
{
    private Handler handler = new DisplayBrightnessHandler(this);

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        try
        {
            float f = (float)android.provider.Settings.System.getInt(getContentResolver(), "screen_brightness") / 255F;
            if((double)f < 0.10000000000000001D)
                f = 0.05F;
            android.view.WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
            layoutparams.screenBrightness = f;
            getWindow().setAttributes(layoutparams);
        }
        catch(Exception exception) { }
    }

    @Override
    public void onStart()
    {
        super.onStart();
        handler.sendEmptyMessageDelayed(0, 600L);
    }
}
