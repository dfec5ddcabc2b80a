package com.privaria.yunlauncher.soapwallpaper;

import android.os.Handler;
import android.os.Message;

/**
 * Receives what 1 with a FlowViewVertical whose image is loaded, and keeps the view under its id
 * in the local or online views of the settings screen.
 */
final class DropTargetHandler extends Handler {
	private ThemeSettings settings;

	DropTargetHandler(ThemeSettings settings) {
		this.settings = settings;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			FlowViewVertical view = (FlowViewVertical) msg.obj;
			if ("online".equals(view.getLoader().getSource())) {
				settings.onlineItemViews.put(Integer.valueOf(view.getId()), view);
			} else {
				settings.localItemViews.put(Integer.valueOf(view.getId()), view);
			}
			break;
		}
	}
}
