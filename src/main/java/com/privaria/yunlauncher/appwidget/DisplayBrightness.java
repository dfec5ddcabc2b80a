/*
 * Applies the system brightness setting to its own window, then, 600 ms after each start, sends an
 * empty message to FinishHandler.
 */
package com.privaria.yunlauncher.appwidget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.WindowManager;

public class DisplayBrightness extends Activity {

    /**
     * The handler is built with a reference to this activity.
     */
    private Handler delayHandler = new FinishHandler(this);
  @Override
  public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

    try {
      // Get Brightness from system settings
      float curBrightnessValue = android.provider.Settings.System.getInt(
              getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);

      // Calculate normalized brightness (0 - 1)
      float brightness = curBrightnessValue / 255.0f;

      if (brightness < 0.1)
    	  brightness = 0.05f;
        
      android.view.WindowManager.LayoutParams layoutpars = getWindow()
          .getAttributes();
      layoutpars.screenBrightness = brightness;
		// Apply brightness
      getWindow().setAttributes(layoutpars);
    } catch (Exception e) {
      // keep the current brightness if the setting can't be read
    }

  }

    @Override
    public void onStart()
    {
    	super.onStart();
    	// Message code 0 is sent after 600 ms, and again on every start.
    	delayHandler.sendEmptyMessageDelayed(0, 600);
    }
}
