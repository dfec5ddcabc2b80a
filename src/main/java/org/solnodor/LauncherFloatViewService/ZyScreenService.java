/*
 * Service that runs while the screensaver feature is on. onCreate disables the keyguard through a
 * KeyguardLock and registers ScreenSaverReceiver for SCREEN_OFF; onDestroy reenables the same lock
 * and unregisters the receiver. FloatViewService and WallPaperSetting switch it through
 * setRunning.
 */
package org.solnodor.LauncherFloatViewService;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class ZyScreenService extends Service {
	private BroadcastReceiver screenOffReceiver;

	private KeyguardManager keyguardManager = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;

	/** Starts this service when the screen saver is switched on, stops it when switched off. */
	static void setRunning(Context context, boolean on) {
		// Repeated starts reuse the running instance, so onCreate and the keyguard change happen
		// once. Stopping a service that is not running has no effect.
		if (on) {
			context.startService(new Intent(context, ZyScreenService.class));
		} else {
			context.stopService(new Intent(context, ZyScreenService.class));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		keyguardManager = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE));
		// The lock is kept in a field so onDestroy reenables the same lock it disabled.
		this.keyguardLock = this.keyguardManager.newKeyguardLock("");
		this.keyguardLock.disableKeyguard();
		Log.i("in Service1", "in Service1");

		// The receiver is registered in code and lives exactly as long as this service.
		if (screenOffReceiver == null) {
			screenOffReceiver = new ScreenSaverReceiver(this);

			IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_OFF");
			registerReceiver(this.screenOffReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Restores the keyguard that onCreate disabled before the receiver is released.
		keyguardLock.reenableKeyguard();
		if (screenOffReceiver != null) {
			unregisterReceiver(screenOffReceiver);
			screenOffReceiver = null;
		}

	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

}
