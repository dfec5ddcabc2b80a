/*
 * An activity that only runs the default onCreate and sets no content view.
 */
package com.privaria.yunlauncher.launchertheme;

import android.app.Activity;
import android.os.Bundle;

public class SolnoDorLauncherThemeManager extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
