/*
 * Acts as a drag source whose onDropCompleted closes the swing, download and remove panels and
 * restores the browsing layout. It shows the local list for mode 1 or 3 and the online list for
 * mode 2.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.privaria.yunlauncher.DragSource;

/**
 * The activity field must be set before any drag starts, because onDropCompleted dereferences it.
 */
public class DragFrameLayout extends FrameLayout implements DragSource {

	WelcomActivity activity;
	
	public DragFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
	}

	public DragFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	@Override
	public void onDropCompleted(View v, boolean isPressedView) {
		activity.swingPanel.setVisibility(View.GONE);
		activity.downloadLayout.setVisibility(View.GONE);
		activity.removeLayout.setVisibility(View.GONE);
		activity.localAndOnlineLayout.setVisibility(View.VISIBLE);
		// Any other mode leaves both the local and the online layouts as they were.
		if( activity.mode == 1 || activity.mode == 3)
			activity.localLayout.setVisibility(View.VISIBLE);
		else if( activity.mode == 2)
			activity.onlineLayout.setVisibility(View.VISIBLE );
		
	}

}
