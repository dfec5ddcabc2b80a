package com.privaria.yunlauncher;

import android.appwidget.AppWidgetHost;
import android.content.Context;

/**
 * The Launcher's widget host; its widget ids live under one fixed host id.
 */
final class LauncherAppWidgetHost extends AppWidgetHost {
	static final int HOST_ID = 1024;

	LauncherAppWidgetHost(Context context) {
		super(context, HOST_ID);
	}
}
