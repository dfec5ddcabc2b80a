/*
 * Full-screen slideshow activity. It first shows the current wallpaper, or a default image if none
 * is available. It then collects image paths from the application's WallpaperListModel, loading
 * the model first if needed, and posts MSG_REFRESH to ScreenSaverHandler. When the cross-fade
 * animation starts, the previous picture goes to bgImage2 and the next one is cropped into
 * bgImage1. When it ends, bgImage2 is hidden and, if a picture loaded, the next step is scheduled
 * two seconds later. The end of fadeOutAnim finishes the activity.
 */
package org.solnodor.LauncherFloatViewService;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privaria.yunlauncher.LauncherApplication;
import com.privaria.yunlauncher.R;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.solnodor.launcherwallpaperapk.WallpaperItem;
import org.solnodor.launcherwallpaperapk.WallpaperListModel;

public class ZyScreenSaver extends Activity implements Animation.AnimationListener {

	private FrameLayout root;
	ImageView bgImage1, bgImage2;
	private ImageView bgImage3;
	Animation crossFadeAnim, fadeOutAnim;

	private int screenHeight;
	private int screenWidth;
	private WallpaperManager wallpaperManager = null;
	private BroadcastReceiver screenStateReceiver = null;

	private int imageIndex;

	/**
	 * pendingSwitch is true when the last showNextImage loaded a picture. Once stopped is set, the
	 * animation callbacks do no more switching.
	 */
	boolean pendingSwitch = false;
	boolean stopped = false;

	static final int MSG_NEXT = 1;
	static final int MSG_REFRESH = 2;

	/**
	 * Keeps the old picture on bgImage2 while bgImage1 receives the new one. With fewer than two
	 * paths, imagePath stays null, no bitmap results and false is returned. An index past the end
	 * restarts at 0.
	 */
	final boolean showNextImage() {
		boolean appear = false;
		bgImage2.setBackgroundDrawable(bgImage1.getBackground());
		int cur = imageIndex;

		String imagePath = null;
		if (imagePaths.size() > 1) {
			if (cur >= imagePaths.size())
				cur = 0;
			imagePath = (String) imagePaths.get(cur);
		}

		Bitmap sameSizeBitmap = null;
		Bitmap originalSizeBitmap = null;
		try {
			try {
				originalSizeBitmap = BitmapFactory.decodeFile(imagePath);
				sameSizeBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

				int origWidth = originalSizeBitmap.getWidth();
				int origHeight = originalSizeBitmap.getHeight();

				// Crop the centre of the image to the screen size
				int origX = 0;
				// Takes the centre of large images. For example, a 1080x1920 image on a 720x1280
				// screen gives origX 180 and origY 320, so the source rectangle is (180, 320, 900,
				// 1600). A smaller image, such as 480x800, is used whole and stretched to the
				// screen.
				if (origWidth > screenWidth)
					origX = (origWidth - screenWidth) / 2;
				int origY = 0;
				if (origHeight > screenHeight)
					origY = (origHeight - screenHeight) / 2;

				Canvas canvas = new Canvas(sameSizeBitmap);
				canvas.drawBitmap(originalSizeBitmap//
						, new Rect(origX, origY, origWidth > screenWidth ? screenWidth + origX : origWidth + origX, origHeight > screenHeight ? screenHeight + origY : origHeight
								+ origY)//
						, new Rect(0, 0, screenWidth, screenHeight), new Paint(Paint.FILTER_BITMAP_FLAG));
			} catch (OutOfMemoryError exc) {
				// Out-of-memory and other failures are swallowed, so a bad file leaves
				// originalSizeBitmap null and the image is skipped.
				Log.e("ZyScreenSaver", "OutOfMemoryError");
			}
		} catch (Exception e) {

		}

		if (originalSizeBitmap != null) {
			BitmapDrawable drawable = new BitmapDrawable(sameSizeBitmap);

			bgImage1.setBackgroundDrawable(drawable);
			// The index advances only on success and wraps. With 3 paths, it goes from 2 back to
			// 0.
			imageIndex++;
			if (imageIndex >= imagePaths.size())
				imageIndex = 0;
			appear = true;
		}
		return appear;

	}

	ArrayList imagePaths = new ArrayList();
	Handler handler = new ScreenSaverHandler(this);

	/** Shows the next picture after the pause, unless one is already on its way. */
	final void resumeSlideShow() {
		// Checking both message kinds keeps at most one step pending, so repeated calls do not
		// speed up the show.
		if (!handler.hasMessages(MSG_NEXT) && !handler.hasMessages(MSG_REFRESH))
			handler.sendEmptyMessageDelayed(MSG_REFRESH, 2000);
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		// The end of the fade-out closes the screen saver; the cross-fade handling below is
		// skipped.
		if (animation.equals(fadeOutAnim)) {
			this.finish();
			return;
		}

		if (!stopped) {
			bgImage2.setVisibility(ImageView.INVISIBLE);

			// A failed load leaves pendingSwitch false, so no next step is queued.
			if (pendingSwitch && !stopped)
				handler.sendEmptyMessageDelayed(MSG_NEXT, 2000);
		}

	}

	/**
	 * Flattens each group's items into file paths, skipping groups whose items are null or empty;
	 * the group entries themselves are not added. MSG_REFRESH is sent right away.
	 */
	public final void loadImageList() {

		imagePaths.clear();
		for (int i = 0; i < listModel.wallpapers.size(); i++) {
			WallpaperItem groupItem = (WallpaperItem) listModel.wallpapers.get(i);
			if (groupItem.items != null && groupItem.items.size() > 0) {
				for (int j = 0; j < groupItem.items.size(); j++) {
					WallpaperItem item = (WallpaperItem) groupItem.items.get(j);
					imagePaths.add(item.file.getPath());
				}

			}
		}
		Log.e("ZyScreenSaver", "#imglist size = " + imagePaths.size());
		handler.sendEmptyMessage(MSG_REFRESH);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

		if (animation.equals(fadeOutAnim))
			return;

		if (stopped)
			return;

		// The result decides whether onAnimationEnd queues the following image.
		pendingSwitch = showNextImage();

		bgImage2.setVisibility(ImageView.VISIBLE);

	}

	@Override
	public void onAttachedToWindow() {
		// The window type is set before calling super, while the window is being attached.
		this.getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		super.onAttachedToWindow();
	}

	private WallpaperListModel listModel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i("screensaver", "onCreate");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		wallpaperManager = WallpaperManager.getInstance(this);

		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		imageIndex = 0;

		this.setContentView(R.layout.screen_saver);
		root = (FrameLayout) this.findViewById(R.id.screenSaver);
		bgImage1 = (ImageView) this.findViewById(R.id.imageView1);
		bgImage2 = (ImageView) this.findViewById(R.id.imageView2);
		bgImage3 = (ImageView) this.findViewById(R.id.imageView3);

		// peekFastDrawable can return null when no wallpaper is available, which the next check
		// covers.
		bgImage1.setBackgroundDrawable(wallpaperManager.peekFastDrawable());

		if (bgImage1.getBackground() == null)
			bgImage1.setBackgroundResource(R.drawable.default_wallpaper);

		crossFadeAnim = AnimationUtils.loadAnimation(this, R.anim.screensaver_anim);
		crossFadeAnim.setAnimationListener(this);
		fadeOutAnim = AnimationUtils.loadAnimation(this, R.anim.fade_out_slow);
		fadeOutAnim.setAnimationListener(this);

		listModel = ((LauncherApplication) this.getApplication()).wallpaperListModel;

		// An already loaded model is read at once; otherwise the model is asked to load and is
		// given this activity.
		if (listModel.isLoaded())
			loadImageList();
		else
			listModel.loadForScreenSaver(this);

		root.setOnTouchListener(new ScreenSaverTouchListener(this));

		if (screenStateReceiver == null) {
			screenStateReceiver = new ScreenStateReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.SCREEN_OFF");
			filter.addAction("android.intent.action.SCREEN_ON");
			registerReceiver(screenStateReceiver, filter);
		}

	}

	@Override
	public void onDestroy() {
		if (screenStateReceiver != null) {
			unregisterReceiver(screenStateReceiver);
			screenStateReceiver = null;
		}
		// Drops the pending slideshow step and clears both backgrounds so their bitmaps can be
		// released.
		handler.removeMessages(MSG_NEXT);

		bgImage1.setBackgroundDrawable(null);
		bgImage2.setBackgroundDrawable(null);
		System.gc();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);

		// Every key other than Back is reported as handled, and Back reports false.
		return keyCode != KeyEvent.KEYCODE_BACK;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {


		super.onWindowFocusChanged(hasFocus);

		// Collapse the status bar through the hidden StatusBarManager API
		try {
			// Runs on every focus change, so the status bar is collapsed again each time. Any
			// reflection failure is only logged.
			Object statusBarManager = getSystemService("statusbar");
			Class statusBarManagerClass = Class.forName("android.app.StatusBarManager");
			Method collapse = statusBarManagerClass.getMethod("collapse");
			collapse.invoke(statusBarManager);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
}
