package com.privaria.yunlauncher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A drawer cell: the app's icon over its name, holding the AppItem it shows.
 */
public class AppInfoTextView extends TextView {
	private AppItem appItem;

	public AppInfoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	void setAppItem(AppItem item) {
		appItem = item;
	}

	AppItem getAppItem() {
		return appItem;
	}
}
