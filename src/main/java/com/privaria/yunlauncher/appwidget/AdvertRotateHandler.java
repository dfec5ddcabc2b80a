/*
 * Advances the shown advert on every message and queues message 1 again 3000 ms later, so once
 * started the cycle does not stop by itself.
 */
package com.privaria.yunlauncher.appwidget;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class AdvertRotateHandler extends Handler {

    public void handleMessage(Message msg) {

	AdvertWidget.adOffset++;

	if(AdvertWidget.adOffset >= AdvertWidget.adTotal) {
	    AdvertWidget.onLastAdvertReached();
	}
	AdvertWidget.appContext.sendBroadcast(new Intent("com.android.advertTF.action.update"));
	Message m = obtainMessage(1);
	sendMessageDelayed(m, 3000L);
    }  
 }
