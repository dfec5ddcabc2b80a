/*
 * Shows a floating overlay window on the home screen that reports memory use and switches two
 * launcher features on and off. onCreate inflates the layout and reads the shake and screensaver
 * flags from the default shared preferences. It also schedules a repeating timer task every second
 * and builds the window parameters. onStart adds the view only while a home-package activity is on
 * top. The small mode shows a usage percentage; the big mode lists launchable running apps, and
 * its clear button kills their background processes. onDestroy cancels the timer, removes the view
 * and unregisters the receiver.
 */
package org.solnodor.LauncherFloatViewService;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.yunlauncher.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Timer;

public class FloatViewService extends Service implements View.OnClickListener {

	/**
	 * Values for mode; setMode uses them to choose which of the two layouts is visible.
	 */
	static int MODE_SMALL = 0;
	static int MODE_BIG = 1;

	private View floatView;
	/**
	 * Records whether floatView is attached to the window manager, so refreshFloatView chooses
	 * between updating and adding, and removeFloatView removes only once.
	 */
	boolean viewAdded = false;
	private WindowManager windowManager;

	/**
	 * Height of the area above the visible display frame. moveTo measures it the first time it is
	 * still zero and then subtracts it from raw y coordinates.
	 */
	private int statusBarOffset;

	boolean dragged = false;


	int mode = MODE_SMALL;
	// ui small
	private FrameLayout smallLayout;
	private ImageView memoryIcon;
	private TextView memoryPercentText;

	// ui big
	private FrameLayout bigLayout;
	private ImageView exitButton;

	GridView gridView;
	private TextView usedMemoryText;
	private TextView percentText;
	private Button clearButton;
	private ImageView shakeImageView, screensaverImageView;
	private BroadcastReceiver floatStateReceiver;

	WindowManager.LayoutParams layoutParams;
	boolean shakeEnabled;
	boolean screensaverEnabled;

	AppListAdapter appAdapter;

	/**
	 * Opening the big mode resets clearState and rebuilds the app list without killing anything,
	 * so the grid shows the current processes each time it appears.
	 */
	void setMode(int x) {
		mode = x;
		if (mode == MODE_SMALL) {
			smallLayout.setVisibility(View.VISIBLE);
			exitButton.setVisibility(View.GONE);
			bigLayout.setVisibility(View.GONE);
		} else {
			clearState = 0;
			refreshAppList(false);

			smallLayout.setVisibility(View.GONE);
			exitButton.setVisibility(View.VISIBLE);
			bigLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Asks the PackageManager for every activity that answers the HOME intent. It returns true
	 * when the given name contains any of their package names, so a class name inside a home
	 * package also matches. A null name or an empty result gives false.
	 */
	private boolean isHomePackage(String packageName) {

		final Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		final List<ResolveInfo> homepkgList = this.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		for (ResolveInfo homerel : homepkgList) {
			if (packageName != null && packageName.contains(homerel.activityInfo.packageName))
				return true;
		}
		return false;
	}

	/**
	 * Runs FloatViewTimerTask on its own thread every refreshInterval milliseconds from onCreate
	 * until onDestroy cancels it.
	 */
	private final Timer memoryTimer = new Timer();
	private final long refreshInterval = 1000; // 1 second

	/**
	 * Used percentage is 100 minus available/total*100. For example, total 2000 MB and available
	 * 500 MB give 100 - 25 = 75%, icon level 1 (75 is not above 75) and the text "1500MB". When
	 * total is 0 nothing is updated.
	 */
	final void updateMemoryInfo() {
		Long total = readTotalMemory();
		ActivityManager activitymanager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo memoryinfo = new ActivityManager.MemoryInfo();
		activitymanager.getMemoryInfo(memoryinfo);

		Long avail = memoryinfo.availMem;
		int m = (int) ((total - avail) / 1024 / 1024);
		if (total > 0) {
			int value = 100 - (int) ((float) avail / total * 100.0f);

			String percentString = String.valueOf(value) + "%";
			// The drawable level picks the icon: above 75% gives 2, above 50% gives 1, and
			// anything else gives 0. The null checks cover views that were never looked up because
			// inflation failed.
			if (memoryIcon != null) {
				if (value > 75)
					memoryIcon.getDrawable().setLevel(2);
				else if (value > 50)
					memoryIcon.getDrawable().setLevel(1);
				else
					memoryIcon.getDrawable().setLevel(0);
			}

			if (memoryPercentText != null)
				memoryPercentText.setText(percentString);
			if (usedMemoryText != null)
				usedMemoryText.setText(getString(R.string.used_memory) + m + "MB");

			if (percentText != null)
				percentText.setText(percentString);

		}

	}

	/**
	 * For both toggles, float_window2 marks the enabled state and float_window1 the disabled one.
	 */
	final void updateIcons() {
		if (shakeImageView != null)
			shakeImageView.setImageResource(shakeEnabled ? R.drawable.float_window2 : R.drawable.float_window1);

		if (screensaverImageView != null)
			screensaverImageView.setImageResource(screensaverEnabled ? R.drawable.float_window2 : R.drawable.float_window1);
	}

	/**
	 * Does nothing unless a home activity is on top. updateViewLayout applies changed
	 * layoutParams, such as a new position from moveTo.
	 */
	final void refreshFloatView() {
		if (isHomeOnTop()) {

			if (viewAdded)
				windowManager.updateViewLayout(floatView, layoutParams);
			else {
				windowManager.addView(floatView, layoutParams);
				viewAdded = true;
			}
		}
	}

	/**
	 * Takes the first entry of getRunningTasks(1) and tests its top activity's class name. This
	 * works because isHomePackage checks whether the name contains a home package.
	 */
	final boolean isHomeOnTop() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo runningtaskinfo = am.getRunningTasks(1).get(0);
		String topActivity = runningtaskinfo.topActivity.getClassName();
		return isHomePackage(topActivity);
	}

	/**
	 * Reads only the first line of /proc/meminfo, splits it on whitespace and treats the second
	 * token as kB. For example, "MemTotal: 2048000 kB" gives 2048000 * 1024 = 2,097,152,000 bytes.
	 * An IOException leaves 0.
	 */
	private static Long readTotalMemory() {
		long total = 0;
		try {
			FileReader fileReader = new FileReader("/proc/meminfo");
			BufferedReader reader = new BufferedReader(fileReader, 8192);
			String memTotal = reader.readLine();
			String[] readline = memTotal.split("\\s+");
			// Multiplying by 1024L keeps the arithmetic in long, so large kB values do not
			// overflow int.
			total = Integer.valueOf(readline[1]).intValue() * 1024L;

			reader.close();
		} catch (IOException ex) {
		}

		return total;
	}

	/**
	 * Guarded by viewAdded, so a second call, or a call before the view was added, does nothing.
	 */
	public final void removeFloatView() {
		if (viewAdded) {
			windowManager.removeView(floatView);
			viewAdded = false;
		}
	}

	/**
	 * Converts screen coordinates to window coordinates. For example, y = 500 with a 38-pixel
	 * offset puts the window top at 462; the layout is then reapplied only if home is on top.
	 */
	public final void moveTo(int x, int y) {
		// If the statusbar hasn't calculated yet
		if (statusBarOffset == 0) {
			View rootView = floatView.getRootView();
			Rect rect = new Rect();
			rootView.getWindowVisibleDisplayFrame(rect);
			statusBarOffset = rect.top;
		}

		layoutParams.x = x;
		layoutParams.y = y - statusBarOffset;
		refreshFloatView();
	}

	/**
	 * Treats each process name as a package name and skips home packages and packages without a
	 * launch intent. With killApp true, each match is killed and nothing is added, so the grid
	 * comes back empty. Lookup failures are logged and skipped. Setting the adapter again at the
	 * end redraws the grid.
	 */
	public final void refreshAppList(boolean killApp) {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();

		PackageManager packageManager = this.getPackageManager();
		appAdapter.apps.clear();
		for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : list) {
			if (runningAppProcessInfo.processName != null) {
				if (isHomePackage(runningAppProcessInfo.processName))
					continue;
				if (packageManager.getLaunchIntentForPackage(runningAppProcessInfo.processName) != null) {
					try {
						ApplicationInfo applicationinfo = packageManager.getApplicationInfo(runningAppProcessInfo.processName, PackageManager.GET_META_DATA);
						if (killApp) {
							am.killBackgroundProcesses(runningAppProcessInfo.processName);
						} else {
							appAdapter.apps.add(applicationinfo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		gridView.setAdapter(appAdapter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Set to 0 when the big view opens and to 2 after a clear.
	 */
	int clearState = 0;

	Handler uiHandler = new FloatViewHandler(this);

	@Override
	public void onClick(View v) {
		// Each toggle flips its flag, redraws the icons and commits the preference under the key
		// that onCreate and WallPaperSetting read. It then broadcasts the new value in the "state"
		// extra.
		switch (v.getId()) {
		case R.id.clearButton:
			refreshAppList(true);
			clearState = 2;
			break;
		case R.id.shakeImageView:
			shakeEnabled = !shakeEnabled;
			updateIcons();
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("shake_to_change_wallpaper", shakeEnabled);
			editor.commit();
			// This action is also in the filters of this service's FloatStateReceiver and of
			// ShakeWallPaperService, so both receive the change.
			Intent intent = new Intent("com.privaria.yunlauncher.shakewallpaper");
			intent.putExtra("state", shakeEnabled);
			this.sendBroadcast(intent);
			break;
		case R.id.screensaverImageView:
			screensaverEnabled = !screensaverEnabled;
			updateIcons();
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			prefsEditor.putBoolean("screensafe", screensaverEnabled);
			prefsEditor.commit();
			Intent screensaverIntent = new Intent("com.privaria.yunlauncher.screensaver");
			screensaverIntent.putExtra("state", screensaverEnabled);
			this.sendBroadcast(screensaverIntent);
			// Starts ZyScreenService when the screensaver is turned on and stops it when turned
			// off.
			ZyScreenService.setRunning(this, screensaverEnabled);
			break;
		case R.id.imageView_exit:
			setMode(MODE_SMALL);
			break;
		}
	}

	View.OnClickListener clickListener = new AppKillClickListener(this);

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("FloatViewService", "onCreate");

		// Inflated without a parent; it only becomes a window when refreshFloatView adds it.
		floatView = LayoutInflater.from(this).inflate(R.layout.floating, null);

		// Listens for the same two actions that onClick and WallPaperSetting broadcast.
		if (floatStateReceiver == null) {
			floatStateReceiver = new FloatStateReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.privaria.yunlauncher.shakewallpaper");
			filter.addAction("com.privaria.yunlauncher.screensaver");
			registerReceiver(floatStateReceiver, filter);
		}

		// The resource defaults apply until the preference has been stored.
		boolean default_shake = getResources().getBoolean(R.integer.default_shake);
		shakeEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("shake_to_change_wallpaper", default_shake);

		boolean default_saver = getResources().getBoolean(R.integer.default_saver);
		screensaverEnabled = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("screensafe", default_saver);

		appAdapter = new AppListAdapter(this, LayoutInflater.from(this));

		if (floatView != null) {
			// small
			smallLayout = (FrameLayout) floatView.findViewById(R.id.frameLayout_small);
			memoryIcon = (ImageView) floatView.findViewById(R.id.smallclearimageView);
			memoryPercentText = (TextView) floatView.findViewById(R.id.memorypercenttextView);

			// big
			bigLayout = (FrameLayout) floatView.findViewById(R.id.frameLayout_big);
			exitButton = (ImageView) floatView.findViewById(R.id.imageView_exit);
			exitButton.setOnClickListener(this);

			gridView = (GridView) floatView.findViewById(R.id.gridView);
			usedMemoryText = (TextView) floatView.findViewById(R.id.usedmemoryTextView);
			percentText = (TextView) floatView.findViewById(R.id.percentTextView);

			clearButton = (Button) floatView.findViewById(R.id.clearButton);
			clearButton.setOnClickListener(this);

			shakeImageView = (ImageView) floatView.findViewById(R.id.shakeImageView);
			shakeImageView.setOnClickListener(this);

			screensaverImageView = (ImageView) floatView.findViewById(R.id.screensaverImageView);
			screensaverImageView.setOnClickListener(this);

			updateIcons();
			updateMemoryInfo();
		}

		// A zero initial delay makes the first memory update run immediately.
		memoryTimer.schedule(new FloatViewTimerTask(this), 0, refreshInterval);

		windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
		// TYPE_SYSTEM_ERROR places the window above ordinary windows, and FLAG_NOT_FOCUSABLE
		// leaves key input to the window behind. LEFT|TOP gravity makes x and y offsets from the
		// top-left corner, which moveTo relies on.
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSPARENT);
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int height = wm.getDefaultDisplay().getHeight();
		int width = wm.getDefaultDisplay().getWidth();

		// The layout has not been measured yet, so getWidth returns 0 and x starts at the display
		// width. On a 720x1280 display this gives x = 720 and y = 620.
		layoutParams.x = width - smallLayout.getWidth();
		layoutParams.y = height / 2 - 20;

		View.OnTouchListener floatListener = new FloatDragListener(this);

		floatView.setOnTouchListener(floatListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// The timer is cancelled before the view is removed, so no further updates target a
		// detached view.
		memoryTimer.cancel();
		removeFloatView();
		if (floatStateReceiver != null) {
			unregisterReceiver(floatStateReceiver);
			floatStateReceiver = null;
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// Every startService call retries adding the view, so a view skipped at creation appears
		// once a later start finds home on top.
		refreshFloatView();
	}
}
