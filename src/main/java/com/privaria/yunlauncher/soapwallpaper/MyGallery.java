/*
 * Gallery that caps horizontal fling speed: a fling faster than about 30 dp per second in either
 * direction is replaced by a fixed 800 with the same sign, and slower flings pass through
 * unchanged.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Gallery;

public class MyGallery extends Gallery {

	/**
	 * Fling threshold
	 */
	private int flingThreshold;
	private float density = 0;
	/**
	 * Maximum fling
	 */
	private int maxFlingVelocity = 800;
	
	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		density = this.getResources().getDisplayMetrics().density;
		// Threshold in pixels, rounded: 60 at density 2.0 and 45 at density 1.5.
		flingThreshold = (int) (30 * density + 0.5f);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.d("OnePageGallery:onFling:", String.format("VX:%f, VY:%f", velocityX, velocityY));
		// For example, a velocity of -1500 with threshold 60 becomes -800, while 50 passes through
		// as 50.
		if (velocityX > flingThreshold)
			return super.onFling(e1, e2, maxFlingVelocity, velocityY);
		else if (velocityX < -flingThreshold)
			return super.onFling(e1, e2, -maxFlingVelocity, velocityY);
		else
			return super.onFling(e1, e2, velocityX, velocityY);
	}
}
