package com.privaria.yunlauncher.soapwallpaper;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.privaria.yunlauncher.R;

/**
 * Receives what 1 with a FlowViewVertical whose image is loaded: hides the item's loading spinner
 * and keeps the view under its id in the local or online views of the settings screen.
 */
final class ThemeItemHandler extends Handler {
	private ThemeSettings settings;

	ThemeItemHandler(ThemeSettings settings) {
		this.settings = settings;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			FlowViewVertical view = (FlowViewVertical) msg.obj;
			((View) view.getParent()).findViewById(R.id.progressBarItemImageLoading).setVisibility(View.INVISIBLE);
			if ("online".equals(view.getLoader().getSource())) {
				settings.onlineItemViews.put(Integer.valueOf(view.getId()), view);
			} else {
				settings.localItemViews.put(Integer.valueOf(view.getId()), view);
			}
			break;
		}
	}
}
