/*
 * Background service for shake-to-change-wallpaper. onCreate creates a ShakeDetector with
 * ShakeCallback as its listener and registers ShakeWallpaperReceiver for the shake toggle,
 * wallpaper reload, and screen off and on broadcasts. It then reads the shake flag from the shared
 * preferences and fills wallpapers through WallpaperModel. onDestroy stops the detector and
 * unregisters the receiver.
 */
package org.solnodor.LauncherFloatViewService;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.ShakeDetector;
import com.privaria.yunlauncher.ShakeListener;

import java.util.ArrayList;

import org.solnodor.launcherwallpaperapk.WallpaperModel;

public class ShakeWallPaperService extends Service {

	ShakeDetector shakeDetector = null;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private BroadcastReceiver wallpaperReceiver = null;

	/**
	 * Read from the same "shake_to_change_wallpaper" key that FloatViewService and
	 * WallPaperSetting write.
	 */
	boolean shakeEnabled;


	/**
	 * These fields are package-private, so helper classes in this package that are constructed
	 * with the service can reach them.
	 */
	int wallpaperIndex = 0;


	ArrayList wallpapers = new ArrayList();

	private ShakeListener shakeListener = new ShakeCallback(this);



	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("shakeservice", "onCreate");

		shakeDetector = new ShakeDetector(this);
		shakeDetector.setOnShakeListener(shakeListener);

		// The null check registers the receiver at most once per instance, pairing with the
		// unregister and reset in onDestroy.
		if (wallpaperReceiver == null) {
			wallpaperReceiver = new ShakeWallpaperReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.privaria.yunlauncher.shakewallpaper");
			filter.addAction("com.privaria.yunlauncher.reloadwallpaper");
			filter.addAction("android.intent.action.SCREEN_OFF");
			filter.addAction("android.intent.action.SCREEN_ON");
			registerReceiver(wallpaperReceiver, filter);
		}



		boolean default_shake = getResources().getBoolean(R.integer.default_shake);
		this.shakeEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("shake_to_change_wallpaper", default_shake);

		wallpapers.clear();
		WallpaperModel.loadSoapWallpapers(wallpapers, this);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the detector created in onCreate before the receiver is released.
		shakeDetector.stop();
		if (wallpaperReceiver != null) {
			unregisterReceiver(wallpaperReceiver);
			wallpaperReceiver = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
}
