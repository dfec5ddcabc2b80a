/*
 * Finishes the DisplayBrightness instance it was built with when any message arrives; the message
 * content is never read.
 */
package org.solnodor.LauncherBatteryMode;

import android.os.Handler;
import android.os.Message;

final class DisplayBrightnessHandler extends Handler
{

    private DisplayBrightness brightness;

    DisplayBrightnessHandler(DisplayBrightness displaybrightness) {
        this.brightness = displaybrightness;
    }

    @Override
    public final void handleMessage(Message message) {
        this.brightness.finish();
    }
}
