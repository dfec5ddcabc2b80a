package org.solnodor.launcherwallpaperapk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * 监听时间改变消息
 * 
 */
final class TimeChangeReceiver extends BroadcastReceiver {
	private WelcomActivity activity;
	TimeChangeReceiver(WelcomActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// The first two characters of "kkmm" are the hour digits, so at 12:30 hour is 12.
		CharSequence strTimeFormat = DateFormat.format("kkmm", new Date());
		int hourTens = Integer.parseInt(String.valueOf(strTimeFormat.charAt(0)));
		int hourOnes = Integer.parseInt(String.valueOf(strTimeFormat.charAt(1)));

		int hour = hourTens * 10 + hourOnes;
		// lastHour holds the previous tick's hour. Noon fires once, on entering hour 12 (e.g.
		// 11 then 12), and not again while the hour stays 12.
		if (activity.lastHour != 12 && hour == 12) {
			activity.onNoonReached();
		}
		
		activity.lastHour = hour;
	}
}
