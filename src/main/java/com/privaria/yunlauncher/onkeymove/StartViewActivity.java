/*
 * Shows a three-page first-run intro. Each tap on the frame advances a step counter, fades out the
 * current image and slides the next one in from the right. Taps are ignored while an animation is
 * running, and onAnimationEnd clears that flag. When the third page has faded, the activity checks
 * whether a home activity from package com.android.launcher is installed, sets result code 12 if
 * it is, and finishes.
 */
package com.privaria.yunlauncher.onkeymove;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privaria.yunlauncher.R;

import java.util.Collections;
import java.util.List;

public class StartViewActivity extends Activity implements View.OnClickListener, Animation.AnimationListener{
	private FrameLayout frameLayout;
	/**
	 * Set when a transition starts and cleared in onAnimationEnd. Both animations share this
	 * listener, so in the first two transitions whichever animation ends first clears it.
	 */
	private boolean animating;
	private TranslateAnimation slideIn;
	private AlphaAnimation fadeOut;
	private ImageView imageView1,imageView2,imageView3;
	/**
	 * Counts the accepted taps, from 0 to 3; onAnimationEnd acts only once the count is above 2.
	 */
	private int step;
	
	@Override
	public void onAnimationEnd(Animation animation) {
		animating = false;
		// The count reaches 3 only after the third tap, so only the final fade-out finishes the
		// activity; earlier ends just clear the flag.
		if (step > 2) {
			imageView3.setVisibility(View.GONE);
			
			final PackageManager pm = getPackageManager();
			
			//query the installed home launchers
			Intent homeIntent = new Intent(Intent.ACTION_MAIN, null);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> homeActivities = pm.queryIntentActivities(homeIntent, 0);//acquire all home launcher
			Collections.sort(homeActivities, new ResolveInfo.DisplayNameComparator(pm)); //sort the list by application name

			boolean stockLauncherFound = false;
			if (homeActivities != null) {
				final int size = homeActivities.size();
				for (int i = 0; i < size; i++) {
					ResolveInfo info = homeActivities.get(i);
					if (info.activityInfo.applicationInfo
							.packageName.equals("com.android.launcher")) {
						stockLauncherFound = true;
						break;
					}
				}
			}

			if (stockLauncherFound) {
				// The result is set only when that package is found; otherwise finish returns the
				// default result.
				setResult(12);
			} 
			finish();
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onClick(View view) {
		if (animating)
			return;

		switch (step) {
		case 0:
		{
			step++;
			imageView1.startAnimation(fadeOut);
			imageView1.setVisibility(View.GONE);
			imageView2.startAnimation(slideIn);
			imageView2.setVisibility(View.VISIBLE);
			animating = true;
			break;
		}
		case 1:
		{
			step++;
			imageView2.startAnimation(fadeOut);
			imageView2.setVisibility(View.GONE);
			imageView3.startAnimation(slideIn);
			imageView3.setVisibility(View.VISIBLE);
			animating = true;
			break;
		}
		case 2:
		{
			step++;
			// The last image is not hidden here; onAnimationEnd hides it once step is 3.
			imageView3.startAnimation(fadeOut);
			animating = true;
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.firstrun_layout);
		step = 0;
		animating = false;

		this.frameLayout = (FrameLayout) findViewById(R.id.frameLayout1);
		frameLayout.setOnClickListener(this);

		imageView1 = (ImageView)findViewById(R.id.imageView1);
		imageView2 = (ImageView)findViewById(R.id.imageView2);
		imageView3 = (ImageView)findViewById(R.id.imageView3);

		// Only the first page starts out visible.
		imageView1.setVisibility(View.VISIBLE);
		imageView2.setVisibility(View.GONE);
		imageView3.setVisibility(View.GONE);

		// Moves the view from 480 px to the right of its place to 0 on the x axis over 500 ms,
		// with y fixed.
		slideIn = new TranslateAnimation(480f, 0f, 0, 0f);
		slideIn.setDuration(500L);

		slideIn.setAnimationListener(this);
		// Fades from opaque to transparent in 500 ms; the same instance is used at every step.
		fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setDuration(500L);
		fadeOut.setAnimationListener(this);
	}
}
