package org.solnodor.launcherwallpaperapk;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.privaria.yunlauncher.LauncherApplication;
import com.privaria.yunlauncher.R;

import java.util.ArrayList;

/**
 * The wallpaper browser's splash: plays its slideshow while WallpaperListModel loads the local
 * pictures and the online categories, then opens WelcomActivity.
 */
public class StartActivity extends Activity {
	Handler handler;
	ArrayList<ImageView> imageViews;
	volatile boolean running;

	private WallpaperListModel dataManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_start);

		imageViews = new ArrayList<ImageView>();
		LinearLayout slideshow = (LinearLayout) findViewById(R.id.slideshow);
		for (int i = 0; i < slideshow.getChildCount(); i++) {
			imageViews.add((ImageView) slideshow.getChildAt(i));
		}
		handler = new SlideshowHandler(this);

		dataManager = ((LauncherApplication) getApplication()).wallpaperListModel;
		dataManager.startActivity = this;
		// Pictures as wide as two screens are needed where the home screen wants a wallpaper that wide.
		dataManager.screenType = WallpaperManager.getInstance(this).getDesiredMinimumWidth() >= 960 ? 1 : 0;

		running = true;
		new SlideshowThread(this).start();
		dataManager.loadOnline();
	}

	/** Called on the loading thread once the pictures and the online categories are in. */
	void onWallpapersLoaded() {
		running = false;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(StartActivity.this, WelcomActivity.class));
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		running = false;
		// The media scan stops once no splash waits for it.
		if (dataManager.startActivity == this) {
			dataManager.startActivity = null;
		}
		super.onDestroy();
	}
}
