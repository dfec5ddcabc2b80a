package com.privaria.yunlauncher;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The number of home screens and the default one, kept in the preferences "launcher.screens";
 * the workspace reads them back when it is created.
 */
final class ScreenPrefs {
	private static final String PREFS = "launcher.screens";
	private static final String KEY_SCREEN_COUNT = "screen_count";
	private static final String KEY_DEFAULT_SCREEN = "default_screen";

	private final Workspace workspace;

	ScreenPrefs(Workspace workspace) {
		this.workspace = workspace;
	}

	/**
	 * Saves the workspace's screen count and default screen. With reload the workspace drops the
	 * screens beyond its count and the model binds the items again where the database now has
	 * them.
	 */
	void save(Context context, boolean reload) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putInt(KEY_SCREEN_COUNT, workspace.getScreenCount())
				.putInt(KEY_DEFAULT_SCREEN, workspace.getDefaultScreen()).commit();
		if (reload) {
			workspace.trimScreens();
			((LauncherApplication) context.getApplicationContext()).model.startLoader(context, false);
		}
	}

	static int getScreenCount(Context context, int def) {
		return prefs(context).getInt(KEY_SCREEN_COUNT, def);
	}

	static int getDefaultScreen(Context context, int def) {
		return prefs(context).getInt(KEY_DEFAULT_SCREEN, def);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
