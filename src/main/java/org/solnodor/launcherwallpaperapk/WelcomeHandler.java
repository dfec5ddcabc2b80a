/*
 * Handler tied to a WelcomActivity. Its handleMessage only defers to the base Handler, so the
 * messages it receives have no effect here.
 */
package org.solnodor.launcherwallpaperapk;

import android.os.Handler;
import android.os.Message;

final class WelcomeHandler extends Handler {
	private WelcomActivity activity;
	WelcomeHandler(WelcomActivity activity)
	{
		this.activity=activity;
	}
 
	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);
	}

}
