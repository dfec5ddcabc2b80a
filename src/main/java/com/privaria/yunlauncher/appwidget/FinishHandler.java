/*
 * Calls finish() on the held DisplayBrightness for any message delivered, whatever its what value
 * or payload.
 */
package com.privaria.yunlauncher.appwidget;

import android.os.Handler;
import android.os.Message;

final class FinishHandler extends Handler {

    private DisplayBrightness brightness;

    FinishHandler(DisplayBrightness brightness) {
	this.brightness = brightness;
    }

    public void handleMessage(Message msg) {
	brightness.finish();
    }
}
