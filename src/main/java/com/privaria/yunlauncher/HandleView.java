package com.privaria.yunlauncher;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The home button in the middle of the dock: a tap opens or closes the drawer and a long press
 * opens the screen manager, both handled by the launcher.
 */
public class HandleView extends ImageView {
	private Activity launcher;

	public HandleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	void setLauncher(Activity launcher) {
		this.launcher = launcher;
	}
}
