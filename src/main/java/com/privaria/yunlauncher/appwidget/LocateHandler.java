package com.privaria.yunlauncher.appwidget;

import android.os.Handler;
import android.os.Message;

import com.privaria.yunlauncher.R;

/**
 * The spinner of SelectCity's location request, one frame each 100 ms (message 1), with
 * autoPositionState as frame counter. It stops when LocationCallback sets the state to -1; after
 * 300 frames (30 s) without a city it gives up, cancels the updates and shows the error toast.
 */
final class LocateHandler extends Handler {

	private SelectCity sa;

	LocateHandler(SelectCity sa) {
		this.sa = sa;
	}

	public void handleMessage(Message msg) {
		if (sa.autoPositionState < 0) {
			sa.refreshImage.setImageResource(R.drawable.ic_refresh0);
		} else if (sa.autoPositionState > 300) {
			sa.autoPositionState = -1;
			sa.refreshImage.setImageResource(R.drawable.ic_refresh0);
			CityLocator.cancelUpdates();
			sa.showToast(R.string.error_cannot_access_net);
		} else {
			sa.refreshImage.setImageResource(sa.refreshFrameIds[sa.autoPositionState % 12]);
			sa.autoPositionState++;
			sendMessageDelayed(obtainMessage(1), 100);
		}
	}
}
