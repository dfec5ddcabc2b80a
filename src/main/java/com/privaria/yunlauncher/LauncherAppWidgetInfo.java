package com.privaria.yunlauncher;

import android.appwidget.AppWidgetHostView;
import android.content.ContentValues;

/**
 * A widget on the home screen (itemType 4). hostView is set while the Launcher shows it.
 */
class LauncherAppWidgetInfo extends ItemInfo {
	int appWidgetId;
	AppWidgetHostView hostView;

	LauncherAppWidgetInfo(int appWidgetId) {
		itemType = 4;
		this.appWidgetId = appWidgetId;
	}

	@Override
	void onAddToDatabase(ContentValues values) {
		super.onAddToDatabase(values);
		values.put("appWidgetId", appWidgetId);
	}

	@Override
	void recycle() {
		hostView = null;
	}
}
