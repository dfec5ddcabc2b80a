/*
 * Runs the timer task's requests on the handler's thread. Message 0 refreshes memory info and, in
 * big mode, rebuilds the app list while clearState is above zero, counting it down each time.
 * Message 1 removes the float view, and 2 shows it in small mode.
 */
package org.solnodor.LauncherFloatViewService;

import android.os.Handler;
import android.os.Message;

final class FloatViewHandler extends Handler
{
	private FloatViewService service;
	
	FloatViewHandler(FloatViewService s)
	{
		service = s;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		super.handleMessage(msg);

		switch (msg.what) {
		case 0:
			service.updateMemoryInfo();

			if ((service.mode == FloatViewService.MODE_BIG) && (service.clearState > 0)) {
				service.clearState -= 1;
				service.refreshAppList(false);
			}

			break;
		case 1:
			service.removeFloatView();

			break;
		case 2:
			service.setMode(FloatViewService.MODE_SMALL);
			service.refreshFloatView();

			break;
		}
	}

}
