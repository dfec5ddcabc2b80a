package com.privaria.yunlauncher;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.yunlauncher.launchertheme.DefaultLauncherThemeConfig;
import com.privaria.yunlauncher.launchertheme.IphoneLauncherThemeConfig;
import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;
import com.privaria.yunlauncher.onkeymove.LauncherMover;
import com.privaria.yunlauncher.soapwallpaper.SoapWallpaperMenu;
import com.privaria.yunlauncher.soapwallpaper.ThemeResources;
import com.privaria.yunlauncher.soapwallpaper.ThemeSettings;
import com.privaria.yunlauncher.soapwallpaper.UpdateChecker;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.solnodor.LauncherFloatViewService.FloatViewService;
import org.solnodor.LauncherFloatViewService.ShakeWallPaperService;
import org.solnodor.LauncherFloatViewService.ZyScreenService;
import org.solnodor.launcherwallpaperapk.StartActivity;
import org.solnodor.launcherwallpaperapk.WallpaperListModel;

/**
 * The home activity. It owns the workspace, the all-apps drawer, the hotseat and the screen
 * previews, receives the model's binding callbacks through LauncherCallbacks, and hosts app
 * widgets. Most callbacks assume onCreate has already looked up the views.
 */
public final class Launcher extends Activity implements
        SharedPreferences.OnSharedPreferenceChangeListener,
        View.OnClickListener, View.OnLongClickListener,
        Animation.AnimationListener, LauncherCallbacks {
	private Handler mainHandler = new Handler();
	/**
	 * msgBindApps is sent when onCreate starts the loader, and msgBindAppsDone once the first full
	 * app list is bound.
	 */
	private final int msgBindApps = 1;
	private final int msgBindAppsDone = 2;
	Handler loadHandler = new LauncherMessageHandler(this);

	/**
	 * state is static, so every Launcher instance reads the same value. All access goes through
	 * this lock.
	 */
	private static final Object stateLock = new Object();
	private static int state = 2;

	static void setState(int i) {
		synchronized (Launcher.stateLock) {
			Launcher.state = i;
		}
	}

	static int getState() {
		synchronized (Launcher.stateLock) {
			return Launcher.state;
		}
	}

	private View createShortcutView(final ShortcutItem item) {
		return createAppView(
				(ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()),
				item);
	}

	public final HandleView getHandleView() {
		return allAppsHandle;
	}

	public final LinearLayout getHotseatLayout() {
		return allAppsButtonLayout;
	}

	/**
	 * Builds and stores a live folder from a create-live-folder result. Any failure to load the
	 * icon from the other package falls back to the stock folder icon, so the folder always has an
	 * icon. The new folder is entered into itemsById so it can be reopened by id.
	 */
	private static LiveFolderInfo createLiveFolderInfo(final Context context,
			final Intent intent, final PendingAddInfo addinfo) {
		Drawable iconDrawable = null;
		Intent.ShortcutIconResource iconResource = null;
		final Intent baseIntent = intent
				.getParcelableExtra(android.provider.LiveFolders.EXTRA_LIVE_FOLDER_BASE_INTENT);
		final String folderName = intent
				.getStringExtra(android.provider.LiveFolders.EXTRA_LIVE_FOLDER_NAME);
		final Parcelable parcelableExtra = intent
				.getParcelableExtra(android.provider.LiveFolders.EXTRA_LIVE_FOLDER_ICON);
		if ((parcelableExtra != null)
				&& (parcelableExtra instanceof Intent.ShortcutIconResource)) {
			try {
				iconResource = (Intent.ShortcutIconResource) parcelableExtra;
				final Resources resources = context.getPackageManager()
						.getResourcesForApplication(iconResource.packageName);
				iconDrawable = resources.getDrawable(resources.getIdentifier(
						iconResource.resourceName, null, null));
			} catch (final Exception e) {
				Log.w("Launcher", "Could not load live folder icon: "
						+ parcelableExtra);
				iconDrawable = null;
			}
		}
		if (iconDrawable == null) {
			iconDrawable = context.getResources().getDrawable(
					R.drawable.ic_launcher_folder);
		}
		final LiveFolderInfo liveFolderInfo = new LiveFolderInfo();
		liveFolderInfo.icon = IconHelper.toBitmap(iconDrawable, context);
		liveFolderInfo.title = folderName;
		liveFolderInfo.iconResource = iconResource;
		liveFolderInfo.uri = intent.getData();
		liveFolderInfo.baseIntent = baseIntent;
		liveFolderInfo.displayMode = intent
				.getIntExtra(
						android.provider.LiveFolders.EXTRA_LIVE_FOLDER_DISPLAY_MODE,
						android.provider.LiveFolders.DISPLAY_MODE_GRID);
		// Placed at the cell reserved in addinfo. The container value -100 is the same one every
		// desktop add in this class uses.
		LauncherModel.addItemToDatabase(context, liveFolderInfo,
				-100L,
				addinfo.screen, addinfo.cellX, addinfo.cellY, false);
		Launcher.itemsById.put(liveFolderInfo.id, liveFolderInfo);
		return liveFolderInfo;
	}

	/**
	 * Never returns null: a missing package, or a null or empty versionName, gives "".
	 */
	private static String getVersionName(Context context) {
		String versionString = "";
		try {
			versionString = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
			if (versionString == null || versionString.length() <= 0) {
				versionString = "";
			}
		} catch (Exception e) {
		}
		return versionString;
	}

	/**
	 * Reads locale, mcc and mnc in exactly the order writeConfiguration writes them. A missing
	 * file leaves the object untouched. A truncated file leaves the fields read before the failure
	 * set and the rest unchanged.
	 */
	static void readConfiguration(Context context, LoadedData configuration) {
		DataInputStream in = null;
		try {
			in = new DataInputStream(context.openFileInput("launcher.preferences"));
			configuration.locale = in.readUTF();
			configuration.mcc = in.readInt();
			configuration.mnc = in.readInt();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The write order must stay locale, mcc, mnc to match readConfiguration.
	 */
	static void writeConfiguration(Context context, LoadedData configuration) {
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(context.openFileOutput("launcher.preferences", Context.MODE_PRIVATE));
			out.writeUTF(configuration.locale);
			out.writeInt(configuration.mcc);
			out.writeInt(configuration.mnc);
			out.flush();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			// A partly written file would be unreadable on the next start
			context.getFileStreamPath("launcher.preferences").delete();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * Collects device identifiers and sends them on a background thread together with the comment.
	 */
	public static void reportDeviceInfo(Context context, String comment)
	{
		String model = Build.MODEL;
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		String version = getVersionName(context.getApplicationContext());
		String phonenum = telephonyManager.getLine1Number();
		String imsi = telephonyManager.getSubscriberId();
		SharedPreferences sp = context.getSharedPreferences("pref_report",Context.MODE_PRIVATE);
		// The identifier is generated once and persisted, so later reports from this install carry
		// the same value.
		String guuid = sp.getString("uuid",null);
		if ( guuid == null ){
			UUID uuid = UUID.randomUUID();
			guuid = uuid.toString();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("uuid", guuid);
			editor.commit();
		}
		String brand = Build.MANUFACTURER;
		String game = context.getResources().getString(R.string.config_game_id);
		
		CommentReportThread commentReportThread = new CommentReportThread(guuid,imei,imsi,game,version,model,phonenum,brand,comment);
		commentReportThread.start();
	}

	void sendDeviceReport() {
		String modelname = Build.MODEL;
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		String gameId = getResources().getString(R.string.config_game_id);
		String version = getVersionName(getApplicationContext());
		String phonenum = tm.getLine1Number();
		new TimeKeyReportThread(this, imei, gameId, version, modelname, phonenum).start();
	}

	/** At noon (TimeTickReceiver): the time-key report. */
	void handleSwitchReceiver() {
		sendDeviceReport();
	}

	void runGarbageCollection() {
		System.gc();
	}

	void onLoadTaskCancelled() {
		loadTask = null;
	}

	/** The install is reported once: any value but 0 is kept as done. */
	void onInstallReported() {
		reportInstallCount = 1;
	}

	void onStartupReported() {
		reportStartupCount = 0;
	}

	/** An uninstalled package leaves its launch counters behind; they are dropped. */
	void deleteFolder(String packageName) {
		clearAppFrequency(packageName);
	}

	// A tool's app got installed and its placeholder was replaced: nothing waits for it any more.
	void onWifiAppInstalled() {
		pendingWifiItem = null;
	}

	void onStoreAppInstalled() {
		pendingStoreItem = null;
	}

	void onEasyGameInstalled() {
		pendingEasyGameItem = null;
	}

	void onEasyTingInstalled() {
		pendingEasyTingItem = null;
	}

	void onImeInstalled() {
		pendingImeItem = null;
	}

	void onWallpaperAppInstalled() {
		pendingWallpaperItem = null;
	}

	void onMeituInstalled() {
		pendingMeituItem = null;
	}
	
	/**
	 * Records the installed versionName and sets "pref_Boolean_verson_update" to whether it
	 * differs from the stored one. With nothing stored, the empty default never matches, so the
	 * first check reports a change. Returns false when the package lookup fails.
	 */
	private boolean checkVersionChanged() {
		boolean versionChanged = false;
		try {
			String newverson = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			SharedPreferences versionPrefs = getSharedPreferences(
					"pref_current_verson", MODE_PRIVATE);
			String currentVerson = versionPrefs.getString(
					"pref_String_curVerson", "");
			SharedPreferences.Editor editor = versionPrefs.edit();
			if (!currentVerson.equals(newverson)) {
				editor.putString("pref_String_curVerson", newverson);
				editor.putBoolean("pref_Boolean_verson_update", true);
				versionChanged = true;
			} else {
				editor.putBoolean("pref_Boolean_verson_update", false);
			}
			editor.commit();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionChanged;
	}

	private static final int DIALOG_CREATE_SHORTCUT = 1;

	private static final int DIALOG_RENAME_FOLDER = 2;

	/**
	 * Holds the last locale, mcc and mnc seen; null until loaded from "launcher.preferences".
	 * bindHotseats compares the current configuration against it.
	 */
	static LoadedData prefs = null;

	/**
	 * Static, so it outlives a single activity instance. bindFolders replaces its whole content,
	 * and folders created here are added by id so finishWorkspaceBinding can reopen them from
	 * saved ids.
	 */
	final static HashMap<Long, FolderInfo> itemsById = new HashMap<Long, FolderInfo>();

	LauncherModel model;
	IconCache iconCache;

	DragController dragController;

	private LayoutCallbacks allAppsView;
	Workspace workspace;
	PreviewsView previewsView;

	LinearLayout screenIndicator;

	private TranslateAnimation slideAnimation;

	private AppWidgetManager appWidgetManager;
	LauncherAppWidgetHost appWidgetHost;

	private static final int REQUEST_CREATE_SHORTCUT = 1;
	private static final int REQUEST_CREATE_LIVE_FOLDER = 4;
	private static final int REQUEST_CREATE_APPWIDGET = 5;
	private static final int REQUEST_PICK_APPLICATION = 6;
	private static final int REQUEST_PICK_SHORTCUT = 7;
	static final int REQUEST_PICK_FOLDER = 8;
	static final int REQUEST_PICK_APPWIDGET = 9;

	private static final int REQUEST_PICK_WALLPAPER = 10;

	private static final String PICK_APPWIDGET_BATTERY = "org.solnodor.LauncherBatteryMode.BatteryModeActivity";
	private static final String PICK_BATTERY_TOOL = "com.privaria.yunlauncher.ACTION_BATTERY_TOOL";

	private static final int REQUEST_BIND_APPWIDGET = 11;

	private static final int REQUEST_MOVE_APPLICATION = 12;

	private static final String PICK_APPWIDGET_AD = "com.privaria.yunlauncher.appwidget.AdvertWidget";
	private static final String PICK_APPWIDGET_WEATHER = "com.privaria.yunlauncher.appwidget.WeatherWidgetProvider";
	private static final String PICK_WEATHER_TOOL = "com.privaria.yunlauncher.ACTION_WEATHERWIDGET";
	private static final String PICK_ADV_TOOL = "com.privaria.yunlauncher.ACTION_ADVWIDGET";

	/**
	 * Returned by getCurrentScreen before the workspace exists.
	 */
	final static int DEFAULT_SCREEN = 4;
	private boolean loadOnResume;

	private PendingAddInfo pendingAddInfo;

	ItemInfo pendingStoreItem = null;
	ItemInfo pendingImeItem = null;
	ItemInfo pendingWallpaperItem = null;
	ItemInfo pendingMeituItem = null;
	private final String storePackage = "com.uucun105633.android.cms";

	private final String imePackage = "com.privaria.project.ime";
	private final String wallpaperPackage = "com.privaria.wallpaperapk";
	private final String cameraPackage = "com.privaria.cameramanager";

	private PendingAddInfo vacantCells;
	FolderInfo renamingFolder;

	/**
	 * A scratch cell array shared across calls; its contents are valid only until the next widget
	 * placement.
	 */
	private final int[] tmpCellXY = new int[2];

	/**
	 * True while the model binds items or a load is queued. addInScreen, the options menu and long
	 * press all consult it through isLoadPending. Cleared at the end of finishWorkspaceBinding and
	 * set again in onResume before reloading.
	 */
	boolean suppressUpdates = true;
	private final ArrayList<ItemInfo> boundItems = new ArrayList<ItemInfo>();

	private HandleView allAppsHandle;

	private LinearLayout allAppsButtonCluster;
	private LinearLayout allAppsButtonLayout;

	DeleteZone deleteZone;
	/** The screen count and default screen, saved when the screen manager changes them. */
	ScreenPrefs screenPrefs;

	private final BroadcastReceiver closeDialogsReceiver = new CloseDialogsReceiver(
			this);

	private final ContentObserver settingsObserver = new SettingsObserver(this);

	private Bundle savedState;

	private SpannableStringBuilder searchText = null;

	/**
	 * True between onPause and the next full onResume. While it is true, binding callbacks only
	 * mark a reload.
	 */
	boolean paused = true;

	private boolean restoring;

	boolean dialogPending;

	private Bundle restoreState;

	AsyncTask loadTask;
	int pendingFlag;
	private ItemInfo pendingItem;
	/**
	 * Count of fingers currently down. Reset in onResume so a gesture cut off by leaving the
	 * activity does not keep the count above zero.
	 */
	int pointerCount = 0;
	private int pointerIds[] = { -1234567, -1234567 };
	/**
	 * The value -1.234567E6F marks that there is no baseline span. A pinch is judged only when
	 * both the baseline and the current span differ from it.
	 */
	private float pinchSpanX = -1.234567E6F;
	private float pinchSpanY = -1.234567E6F;

	private String hotseatApps[] = null;
	private Intent hotseatIntents[] = null;
	private Drawable hotseatIcons[] = null;
	private CharSequence hotseatLabels[] = null;

	private ImageView hotseatLeft;
	private ImageView hotseatRight;
	private ImageView hotseatLeftSms;
	private ImageView hotseatRightContent;
	ThemeResources theme = null;
	Resources themeResources = null;

	String themePackage = null;
	private String themeName = null;

	int reportInstallCount;
	int reportStartupCount;
	int reportCount = 0;
	ProgressDialog progressDialog = null;

	ItemInfo pendingWifiItem = null;
	ItemInfo pendingEasyGameItem = null;
	ItemInfo pendingEasyTingItem = null;

	private final String wifiGamePackage = "com.privaria.game17vee_wifi";
	private final String easyGamePackage = "com.privaria.easyGame";
	private final String easyTingPackage = "com.privaria.easyting";
	private boolean themeChanged = false;

	public Launcher() {
		appsLoaded = false;
	}

	/**
	 * Adds an extra "applications" entry to the standard shortcut picker. onActivityResult
	 * recognises it by comparing the returned name with the same string.
	 */
	void pickShortcut() {
		final Bundle bundle = new Bundle();
		final ArrayList<String> shortcutNames = new ArrayList<String>();
		shortcutNames.add(getString(R.string.group_applications));
		bundle.putStringArrayList("android.intent.extra.shortcut.NAME", shortcutNames);
		final ArrayList<Intent.ShortcutIconResource> shortcutIcons = new ArrayList<Intent.ShortcutIconResource>();
		shortcutIcons.add(Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher_home));
		bundle.putParcelableArrayList("android.intent.extra.shortcut.ICON_RESOURCE", shortcutIcons);
		final Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
		pickIntent.putExtra("android.intent.extra.INTENT", new Intent(Intent.ACTION_CREATE_SHORTCUT));
		pickIntent.putExtra("android.intent.extra.TITLE", getText(R.string.title_select_shortcut));
		pickIntent.putExtras(bundle);
		startActivityForResult(pickIntent, REQUEST_PICK_SHORTCUT);
	}

	void pickWallpaper() {
		closeAllApps();
		final Intent pickWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
		startActivityForResult(Intent.createChooser(pickWallpaper,
				getText(R.string.chooser_wallpaper)), REQUEST_PICK_WALLPAPER);
	}

	void startAppWidgetListening() {
		appWidgetHost.startListening();
	}

	/**
	 * Removes every launch counter whose key starts with prefix. The keys are activity class names
	 * written by recordLaunchCount.
	 */
	void clearAppFrequency(String prefix) {
		SharedPreferences freqPrefs = getSharedPreferences("17veeAppFreq",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = freqPrefs.edit();
		Object[] keys = freqPrefs.getAll().keySet().toArray();
		for (int i = 0; i < keys.length; i++) {
			if (keys[i].toString().startsWith(prefix)) {
				editor.remove(keys[i].toString());
			}
		}
		editor.commit();
	}

	/**
	 * getIdentifier returns 0 when the theme has no drawable of that name. Callers then fall back
	 * to built-in resources.
	 */
	Bitmap loadWallpaperBitmap(String icon) {
		int id = themeResources.getIdentifier(icon, "drawable", themePackage);
		return id == 0 ? null : BitmapFactory.decodeResource(themeResources, id);
	}

	/**
	 * The listener is set before dismiss so it sees this dismissal. The tag is cleared even when
	 * no popup was attached.
	 */
	void dismissPopup(View view) {
		final PopupWindow popup = (PopupWindow) view.getTag();
		if (popup != null) {
			popup.setOnDismissListener(new PopupDismissListener(this, view, popup));
			popup.dismiss();
		}
		view.setTag(null);
	}

	static void removeItemById(final FolderInfo folderInfo) {
		Launcher.itemsById.remove(folderInfo.id);
	}

	/**
	 * Returns null when the package is not installed or has no launcher activity. Otherwise it
	 * wraps the package's first launcher activity.
	 */
	private AppItem findInstalledApp(final String packageName) {
		final PackageManager packageManager = getPackageManager();
		AppItem locatedApp = null;
		try {
			if (packageManager.getPackageInfo(packageName, 0) == null) {
				return null;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return locatedApp;
		}
		final Intent intent = new Intent("android.intent.action.MAIN", null);
		intent.addCategory("android.intent.category.LAUNCHER");
		intent.setPackage(packageName);
		final List<ResolveInfo> list = packageManager.queryIntentActivities(
				intent, 0);
		if (list == null) {
			locatedApp = null;
		} else {
			if (list.size() > 0) {
				final ResolveInfo resolveInfo = list.get(0);
				locatedApp = new AppItem(resolveInfo, iconCache);
			} else {
				locatedApp = null;
			}
		}
		return locatedApp;
	}

	/**
	 * Leaving the screen manager by a tap on a screen: the workspace and the dock come back.
	 */
	void showWorkspace() {
		setWorkspaceVisibility(View.VISIBLE);
	}

	/** The screen manager's add tile: a new empty screen at the end, saved. */
	void bindAddScreen(View view) {
		workspace.addScreen();
		screenPrefs.save(this, false);
	}

	/** After each tap in the screen manager: the thumbnails are drawn again while it is shown. */
	void updatePreviews(View view) {
		if (previewsView.getVisibility() == View.VISIBLE) {
			showScreenPreviews(view);
		}
	}

	/**
	 * Shows a semi-transparent black (alpha 0x77, about 47%) behind the previews while the
	 * workspace is hidden, and full transparency when it is shown. The null checks allow calls
	 * before all views exist.
	 */
	void setWorkspaceVisibility(int visibility) {
		if (visibility != View.VISIBLE) {
			previewsView.setBackgroundColor(0x77000000);
		} else {
			previewsView.setBackgroundColor(0);
		}
		if (allAppsButtonCluster != null)
			allAppsButtonCluster.setVisibility(visibility);
		if (allAppsButtonLayout != null)
			allAppsButtonLayout.setVisibility(visibility);
		if (workspace != null)
			workspace.setVisibility(visibility);
	}

	/**
	 * Counts a launch under the activity class name. An explicit component is used directly;
	 * otherwise the first activity the intent resolves to is counted.
	 */
	private void recordLaunchCount(Intent intent) {
		SharedPreferences freqPrefs = getSharedPreferences("17veeAppFreq",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = freqPrefs.edit();
		if (intent.getComponent() != null) {
			String className = intent.getComponent().getClassName();
			int freq = freqPrefs.getInt(className, 0);
			editor.putInt(className, ++freq);
			editor.commit();
		} else {
			PackageManager pm = getPackageManager();
			List<ResolveInfo> info = pm.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			if (info == null || info.get(0) == null) {
				return;
			}
			String className = info.get(0).activityInfo.name;
			if (className == null || className.equals("")) {
			} else {
				int freq = freqPrefs.getInt(className, 0);
				editor.putInt(className, ++freq);
				editor.commit();
			}
		}
	}

	/**
	 * Fills the previews strip with one quarter-size thumbnail per screen plus a trailing
	 * add-screen button, then hides the workspace. All thumbnails use the first screen's size.
	 */
	void showScreenPreviews(View view) {
		int leftPadding = 0;
		int topPadding = 0;
		int rightPadding = 0;
		int bottomPadding = 0;

		int count = workspace.getScreenCount();
		Resources res = getResources();

		previewsView.removeAllViews();
		CellLayout oneLayout = (CellLayout) workspace.getChildAt(0);
		Rect rect = new Rect();
		res.getDrawable(R.drawable.preview_background).getPadding(rect);

		int w = oneLayout.getWidth();
		int h = oneLayout.getHeight();
		leftPadding = oneLayout.getLeftPadding();
		topPadding = oneLayout.getTopPadding();
		// Example: a 480×800 screen with 10 px padding on every side leaves 460×780. That gives a
		// 115×195 thumbnail before the 15 px margin is added.
		w -= leftPadding + (rightPadding = oneLayout.getRightPadding());
		h -= (bottomPadding = oneLayout.getBottomPadding()) + topPadding;
		final float previewsViewScale = 0.25f;
		final float scaleX = previewsViewScale * w;
		final float scaleY = h * previewsViewScale;

		final HomeScreenListener hl = new HomeScreenListener(this, view);
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(this);
			CellLayout layout = (CellLayout) workspace
					.getChildAt(i);
			Bitmap thumbnail = Bitmap.createBitmap((int) scaleX + 15,
					(int) scaleY + 15, Bitmap.Config.ARGB_8888);
			Canvas screenCanvas = new Canvas(thumbnail);
			screenCanvas.scale(previewsViewScale, previewsViewScale);
			// The translation is applied after scaling, so in bitmap pixels it moves by 25 × 0.25
			// = 6.25 px.
			screenCanvas.translate(25.0f, 25.0f);
			layout.dispatchDraw(screenCanvas);
			View previewItem = View
					.inflate(this, R.layout.homescreenlayout, null);
			image = (ImageView) previewItem
					.findViewById(R.id.imageViewHomeScreen);
			image.setImageBitmap(thumbnail);

			previewItem.setOnClickListener(hl);
			previewItem.setOnLongClickListener(hl);
			if (i == workspace.getCurrentScreen()) {
				previewItem.setSelected(true);
			}
			previewItem.setFocusable(true);
			ImageView cancel = (ImageView) previewItem
					.findViewById(R.id.imageButtondelete);
			cancel.setOnClickListener(hl);
			cancel.setFocusable(true);
			ImageView home = (ImageView) previewItem
					.findViewById(R.id.imageViewhome);
			home.setOnLongClickListener(hl);
			home.setFocusable(true);
			// The tag is the screen index the listener acts on; the add button below gets the next
			// index.
			previewItem.setTag(i);
			previewsView.addView(previewItem);
		}
		View addScreen = View.inflate(this, R.layout.addhomescreenlayout, null);
		ImageView addScreenButton = (ImageView) addScreen
				.findViewById(R.id.imageViewAdd);
		addScreenButton.setOnClickListener(hl);
		addScreenButton.setOnFocusChangeListener(hl);
		addScreenButton.setTag(previewsView.getChildCount());
		addScreen.setTag(previewsView.getChildCount());
		previewsView.addView(addScreen);
		previewsView.setVisibility(View.VISIBLE);
		screenIndicator.setVisibility(View.INVISIBLE);
		setWorkspaceVisibility(View.INVISIBLE);

	}

	/**
	 * dialogPending keeps isLoadPending true while the dialog is open and tells
	 * onSaveInstanceState to keep the pending add.
	 */
	private void showAddItemDialog(final PendingAddInfo addInfo) {
		pendingAddInfo = addInfo;
		dialogPending = true;
		showDialog(DIALOG_CREATE_SHORTCUT);
	}

	final void showRenameFolderDialog(final FolderInfo renaming) {
		renamingFolder = renaming;
		dialogPending = true;
		showDialog(DIALOG_RENAME_FOLDER);
	}

	/**
	 * Any FolderInfo other than a user or live folder is ignored. The drag controller and launcher
	 * are set before bind, and opened is set before the folder is shown on its own screen.
	 */
	private void openFolder(final FolderInfo info) {
		Folder folder = null;
		if (info instanceof UserFolderInfo) {
			folder = (UserFolder) LayoutInflater.from(this).inflate(
					R.layout.user_folder, null);
		} else if (info instanceof LiveFolderInfo) {
			final LiveFolderInfo liveInfo = (LiveFolderInfo) info;
			boolean isList = liveInfo.displayMode == android.provider.LiveFolders.DISPLAY_MODE_LIST;
			int layout = isList ? R.layout.live_folder_list
					: R.layout.live_folder_grid;
			folder = (LiveFolder) LayoutInflater.from(this).inflate(layout,
					null);
		}
		if (folder == null) {
			return;
		}
		folder.setDragController(dragController);
		folder.setLauncher(this);
		folder.bind(info);
		info.opened = true;
		workspace.addFolder(folder, info.screen);
		folder.onOpen();

	}

	/**
	 * Binding callbacks call this first. While paused it only defers work: loadOnResume makes
	 * onResume restart the loader. Returns whether the work was deferred.
	 */
	@Override
	public final boolean markLoadOnResume() {
		boolean workspaceLoading = false;
		if (paused) {
			Log.i("Launcher", "setLoadOnResume");
			loadOnResume = true;
			workspaceLoading = true;
		}
		return workspaceLoading;
	}

	private boolean isLoadPending() {
		return suppressUpdates || dialogPending;
	}

	public final Drawable getThemeDrawable(String icon) {
		Drawable themedicon = null;
		int id = themeResources.getIdentifier(icon, "drawable", themePackage);
		if (id == 0) {
		} else {
			themedicon = themeResources.getDrawable(id);
		}
		return themedicon;
	}

	/**
	 * The view's tag is the item, so onClick can dispatch on it.
	 */
	final View createAppView(final ViewGroup parent, final ShortcutItem info) {
		final TextView textView = (TextView) inflater.inflate(
				R.layout.application, parent, false);
		textView.setCompoundDrawablesWithIntrinsicBounds(null,
				new BitmapIconDrawable(info.getIcon(iconCache)), null, null);
		textView.setText(info.title);
		textView.setTag(info);
		textView.setOnClickListener(this);
		return textView;
	}

	private void closeOpenFolder() {
		final Folder openFolder = workspace.getOpenFolder();
		if (openFolder != null) {
			closeFolder(openFolder);
		}
	}

	/**
	 * opened is cleared first so a later click reopens the folder. The folder is unregistered as a
	 * drop target only when it was actually attached.
	 */
	final void closeFolder(final Folder folder) {
		folder.getInfo().opened = false;
		final ViewGroup parent = (ViewGroup) folder.getParent();
		if (parent != null) {
			parent.removeView(folder);
			if (folder instanceof DropTarget) {
				dragController.removeDropTarget((DropTarget) folder);
			}
		}
		folder.onClose();
	}

	/**
	 * Opens the drawer. Its page and drop target join the drag controller, the button cluster
	 * slides down and back (see onAnimationEnd), and the home button, delete zone and indicator
	 * are hidden.
	 */
	private void showAllApps() {
		allAppsView.setScale(1.0f);
		final View view = (View) allAppsView;
		view.setFocusable(true);
		view.requestFocus();
		dragController
				.setPageCallbacks((PageCallbacks) ((AllApps2D) allAppsView).getPageCallbacksView());
		dragController
				.addDropTarget((DropTarget) ((AllApps2D) allAppsView).getPageCallbacksView());
		slideAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 100.0f);
		slideAnimation.setDuration(200L);
		slideAnimation.setAnimationListener(this);
		slideAnimation.setDuration(200L);
		findViewById(R.id.all_apps_button_cluster).startAnimation(
				slideAnimation);
		findViewById(R.id.all_apps_button).setVisibility(View.INVISIBLE);

		deleteZone.setVisibility(View.GONE);
		screenIndicator.setVisibility(View.INVISIBLE);

	}

	/**
	 * Closes the drawer when it is open and otherwise does nothing. It reverses the drag
	 * registrations made in showAllApps and gives focus back to the current screen.
	 */
	final void closeAllApps() {
		if (allAppsView.isDropEnabled()) {
			workspace.setVisibility(View.VISIBLE);
			screenIndicator.setVisibility(View.VISIBLE);
			allAppsView.setScale(0.0f);
			final View allAppsViewView = (View) allAppsView;
			allAppsViewView.setFocusable(false);
			workspace.getChildAt(workspace.getCurrentScreen()).requestFocus();
			dragController.setPageCallbacks(workspace);
			dragController.setDragListener(deleteZone);
			dragController
					.removeDropTarget((DropTarget) ((AllApps2D) allAppsView).getPageCallbacksView());
			dragController
					.removeDropTarget((DropTarget) ((AllApps2D) allAppsView).getDropTargetView());
			dragController
					.removeDropTarget((DropTarget) ((AllApps2D) allAppsView).getExtraDropTargetView());
			slideAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 100.0f);
			slideAnimation.setDuration(200L);
			slideAnimation.setAnimationListener(this);
			slideAnimation.setDuration(200L);
			findViewById(R.id.all_apps_button_cluster).startAnimation(
					slideAnimation);
			findViewById(R.id.all_apps_button).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Same as closeAllApps, but without the slide animation.
	 */
	final void closeAllAppsQuick() {

		if (allAppsView.isDropEnabled()) {
			workspace.setVisibility(View.VISIBLE);
			screenIndicator.setVisibility(View.VISIBLE);
			allAppsView.setScale(0.0f);
			final View allAppsViewView = (View) allAppsView;
			allAppsViewView.setFocusable(false);
			workspace.getChildAt(workspace.getCurrentScreen()).requestFocus();
			dragController.setPageCallbacks(workspace);
			dragController.setDragListener(deleteZone);
			dragController
					.removeDropTarget((DropTarget) ((AllApps2D) allAppsView).getPageCallbacksView());
			dragController
					.removeDropTarget((DropTarget) ((AllApps2D) allAppsView).getDropTargetView());
			dragController
					.removeDropTarget((DropTarget) ((AllApps2D) allAppsView).getExtraDropTargetView());
			findViewById(R.id.all_apps_button).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * HOME is consumed on both down and up, so it never reaches the default handling. A
	 * volume-down key-down returns false without being dispatched further.
	 */
	@Override
	public final boolean dispatchKeyEvent(final KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HOME: {
				return true;
			}
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				return false;
			}
		} else if (event.getAction() == KeyEvent.ACTION_UP) {
			switch (event.getKeyCode()) {
			case KeyEvent.KEYCODE_HOME: {
				return true;
			}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public final boolean dispatchTouchEvent(final MotionEvent motionEvent) {
		// Masking with ACTION_MASK drops the pointer-index bits, so a second or later finger going down
		// or up still matches the POINTER cases.
		switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN: {
			pointerCount++;
			if (pointerCount == 2) {
				pointerIds[1] = motionEvent.findPointerIndex(1);
			}
			final float x1 = motionEvent.getX(0);
			final float x2 = motionEvent.getX(1);
			final float y1 = motionEvent.getY(0);
			final float y2 = motionEvent.getY(1);
			// The baseline span is the absolute distance between the first two pointers at the
			// moment the second finger lands.
			pinchSpanX = x2 - x1;
			if (pinchSpanX < 0) {
				pinchSpanX *= -1.0f;
			}
			pinchSpanY = y2 - y1;
			if (pinchSpanY < 0) {
				pinchSpanY *= -1.0f;
			}
			break;
		}
		case MotionEvent.ACTION_DOWN: {
			pointerCount++;
			pointerIds[0] = motionEvent.getPointerId(0);
			break;
		}
		case MotionEvent.ACTION_UP: {
			pointerCount--;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			pointerCount--;
			pinchSpanX = -1.234567E6F;
			pinchSpanY = -1.234567E6F;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			if (pointerCount == 2) {
				final float x1 = motionEvent.getX(0);
				final float x2 = motionEvent.getX(1);
				final float y1 = motionEvent.getY(0);
				final float y2 = motionEvent.getY(1);
				float currentX = x2 - x1;
				float currentY = y2 - y1;
				if (currentX < 0) {
					currentX *= -1.0f;
				}
				if (currentY < 0) {
					currentY *= -1.0f;
				}
				boolean spansKnown = (currentX != -1.234567E6F)
						& (pinchSpanX != -1.234567E6F);
				spansKnown &= (currentY != -1.234567E6F) & (pinchSpanY != -1.234567E6F);
				// Example: with a baseline width of 400 px, a current span of 290 is under 300 and
				// opens the previews, while 510 is over 500 and closes them. Each axis is tested
				// on its own.
				if (spansKnown) {
					// Pinching in opens the screen previews
					if ((currentX < pinchSpanX - 100f)
							|| (currentY < pinchSpanY - 100f)) {
						// Previews open only from the plain workspace: the drawer is closed, the
						// previews are hidden and the delete zone is not showing.
						if (((!isAllAppsVisible())
								& (previewsView.getVisibility() != View.VISIBLE))
								& (deleteZone.getVisibility() != View.VISIBLE)) {
							final View button = findViewById(R.id.all_apps_button);
							showScreenPreviews(button);
							dragController.addDropTarget(previewsView);
							dragController.cancelDrag();
						}
					}
					// Pinching out closes them again
					if (((currentX > pinchSpanX + 100f)
							|| (currentY > pinchSpanY + 100f))
							&& ((!isAllAppsVisible()) & (previewsView
									.getVisibility() == View.VISIBLE))) {
						previewsView.setVisibility(View.GONE);
						setWorkspaceVisibility(View.VISIBLE);
						screenIndicator.setVisibility(View.VISIBLE);
						dragController.removeDropTarget(previewsView);
						dragController.setDragListener(deleteZone);

					}
				}
			}
			break;
		}
		}

		return super.dispatchTouchEvent(motionEvent);
	}

	public final LauncherAppWidgetHost getAppWidgetHost() {
		return appWidgetHost;
	}

	@Override
	public final int getCurrentScreen() {
		if (workspace != null) {
			return workspace.getCurrentScreen();
		}
		return DEFAULT_SCREEN;
	}

	/**
	 * NEW_TASK is needed to start an activity outside this task. A launch is counted only when
	 * startActivity did not throw; failures show a toast instead.
	 */
	final void startItemIntent(final Intent itemIntent, final Object itemTag) {
		itemIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(itemIntent);
		} catch (ActivityNotFoundException activityNotFoundException) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT)
					.show();
			Log.e("Launcher", "Unable to launch. tag=" + itemTag + " intent="
					+ itemIntent, activityNotFoundException);
			return;
		} catch (SecurityException securityException) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT)
					.show();
			Log.e("Launcher", "Launcher does not have the permission to launch "
					+ itemIntent
					+ ". Make sure to create a MAIN intent-filter for the corresponding activity "
					+ "or use the exported attribute for this activity. "
					+ "tag=" + itemTag + " intent=" + itemIntent,
					securityException);
			return;
		}
		recordLaunchCount(itemIntent);

	}

	public final void onHotseatClick(final View view) {
		if (view.getId() == R.id.hotseat_left) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_DIAL);
			startItemIntent(intent, "dial");
		} else if (view.getId() == R.id.hotseat_right) {
			final Uri uri = Uri.parse("http://www.google.com");
			final Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			startItemIntent(intent, "browser");
		} else if (view.getId() == R.id.hotseat_left_sms) {
			Intent intent = new Intent();
			final Uri uri = Uri.parse("content://mms-sms/conversations/");
			intent.setAction(Intent.ACTION_MAIN);
			intent.setData(uri);
			startItemIntent(intent, "mms-sms");
		} else if (view.getId() == R.id.hotseat_right_content) {
			final Intent intent = new Intent();
			final Uri uri = Uri.parse("content://contacts/people/");
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			startItemIntent(intent, "contacts");

		}
	}

	/**
	 * Rebuilds hotseat intents and labels only when locale, mcc or mnc differ from the stored
	 * values. It then flushes the icon cache and saves the new values on a background thread. With
	 * no stored values yet, a load task is started instead.
	 */
	final void bindHotseats() {
		if (Launcher.prefs == null) {
			new LoadDataTask(this).execute();
		} else {
			final Configuration newConfig = getResources().getConfiguration();
			final String previousLocale = Launcher.prefs.locale;
			final String locale = newConfig.locale.toString();
			final int previousMcc = Launcher.prefs.mcc;
			final int mcc = newConfig.mcc;
			final int previousMnc = Launcher.prefs.mnc;
			final int mnc = newConfig.mnc;
			boolean locationchanged = !locale.equals(previousLocale)
					|| mcc != previousMcc || mnc != previousMnc;
			if (locationchanged) {
				Launcher.prefs.locale = locale;
				Launcher.prefs.mcc = mcc;
				Launcher.prefs.mnc = mnc;
				iconCache.flush();
				// The app and icon arrays are read from resources once per instance; only the
				// resolution below is repeated on later changes.
				if (this.hotseatApps == null) {
					this.hotseatApps = getResources().getStringArray(
							R.array.hotseats);
					if (this.hotseatApps.length > 0) {
						this.hotseatIntents = new Intent[this.hotseatApps.length];
						this.hotseatLabels = new CharSequence[this.hotseatApps.length];
						this.hotseatIcons = new Drawable[this.hotseatApps.length];
					} else {
						this.hotseatIntents = null;
						this.hotseatIcons = null;
						this.hotseatLabels = null;
					}
					final TypedArray hotseatIconsTypedArray = getResources()
							.obtainTypedArray(R.array.hotseat_icons);
					// An icons array shorter than the apps array leaves the extra slots null
					// instead of failing.
					for (int i = 0; i < this.hotseatApps.length; ++i) {
						try {
							this.hotseatIcons[i] = hotseatIconsTypedArray
									.getDrawable(i);
						} catch (ArrayIndexOutOfBoundsException ex) {
							Log.w("Launcher", "Missing hotseat_icons array item #"
									+ i);
							this.hotseatIcons[i] = null;
						}
					}
					hotseatIconsTypedArray.recycle();
				}
				final PackageManager packageManager = getPackageManager();
				for (int i = 0; i < this.hotseatApps.length; ++i) {
					Intent intent = null;
					// The "*BROWSER*" entry resolves to the configured browser page instead of a
					// stored intent URI.
					if (this.hotseatApps[i].equals("*BROWSER*")) {
						Uri uri;
						final String defaultBrowserUrl = getString(R.string.default_browser_url);
						if (defaultBrowserUrl != null) {
							uri = Uri.parse(defaultBrowserUrl);
						} else {
							String default_browser_url = getString(R.string.default_browser_url);
							if (default_browser_url.indexOf("{CID}") != -1) {
								default_browser_url = default_browser_url.replace("{CID}", "android-google");
							}
							uri = Uri.parse(default_browser_url);
						}
						intent = new Intent("android.intent.action.VIEW", uri)
								.addCategory("android.intent.category.BROWSABLE");
					} else {
						try {
							intent = Intent.parseUri(this.hotseatApps[i], 0);
						} catch (URISyntaxException e) {
							Log.w("Launcher", "Invalid hotseat intent: "
									+ this.hotseatApps[i]);
							intent = null;
						}
					}
					if (intent == null) {
						this.hotseatIntents[i] = null;
						this.hotseatLabels[i] = getText(R.string.activity_not_found);
					} else {
						final ResolveInfo ri = packageManager
								.resolveActivity(intent,
										PackageManager.MATCH_DEFAULT_ONLY);
						final List<ResolveInfo> activities = packageManager
								.queryIntentActivities(
										intent,
										PackageManager.MATCH_DEFAULT_ONLY);
						if ((activities.size() == 0) || (ri == null)) {
							this.hotseatIntents[i] = intent;
							this.hotseatLabels[i] = getText(R.string.activity_not_found);
						} else {
							// When no default handler is chosen, resolveActivity returns the
							// system chooser, which is not among the matches. The slot then keeps
							// the raw intent and a "select" label so the user can pick.
							boolean found = false;
							for (final ResolveInfo rai : activities) {
								if ((ri.activityInfo.name.equals(rai.activityInfo.name))
										&& (ri.activityInfo.applicationInfo.packageName
												.equals(rai.activityInfo.applicationInfo.packageName))) {
									found = true;
									break;
								}
							}
							if (!found) {
								this.hotseatIntents[i] = intent;
								this.hotseatLabels[i] = getText(R.string.title_select_shortcut);
							} else {
								final String packageName = ri.activityInfo.applicationInfo.packageName;
								final String activityName = ri.activityInfo.name;
								final ComponentName cn = new ComponentName(
										packageName, activityName);
								// With a match, the slot is pinned to that exact component.
								this.hotseatIntents[i] = new Intent(
										"android.intent.action.MAIN")
										.setComponent(cn);
								this.hotseatLabels[i] = ri.activityInfo
										.loadLabel(packageManager);
							}
						}
					}
				}
				new LoadDataThread(this, "WriteLocaleConfiguration",
						Launcher.prefs).start();
			}
		}

	}

	@Override
	protected final void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// Cleared for every result, because startActivityForResult sets it for every non-negative
		// request code.
		dialogPending = false;
		// Every add path needs pendingAddInfo, so results that arrive without it are dropped.
		if ((resultCode == RESULT_OK) && (pendingAddInfo != null)) {

			switch (requestCode) {
			case REQUEST_CREATE_SHORTCUT: {
				final PendingAddInfo addInfo = pendingAddInfo;
				// The item always goes to the screen currently shown, whatever screen was recorded
				// earlier.
				addInfo.screen = workspace.getCurrentScreen();
				if (reserveCells(addInfo)) {
					final ShortcutItem shortcutInfo = model.addShortcut(this,
							data, addInfo, false);
					// While restoring, the item is only written to the database. The loader
					// started in onResume binds it to a view.
					if (!restoring) {
						final View shortcut = createShortcutView(shortcutInfo);
						workspace.addInScreen(shortcut, addInfo.cellX,
								addInfo.cellY, 1, 1, isLoadPending());
					}
					break;
				}
				break;
			}
			case REQUEST_CREATE_LIVE_FOLDER: {
				final PendingAddInfo addInfo = pendingAddInfo;
				addInfo.screen = workspace.getCurrentScreen();
				if (reserveCells(addInfo)) {
					final LiveFolderInfo folderInfo = createLiveFolderInfo(
							this, data, addInfo);
					if (!restoring) {
						final View liveFolderView = LiveFolderIcon
								.fromInfo(this, (ViewGroup) workspace
										.getChildAt(workspace.getCurrentScreen()), folderInfo);
						workspace.addInScreen(liveFolderView, addInfo.cellX,
								addInfo.cellY, 1, 1, isLoadPending());
						break;
					}

					break;
				}

				break;
			}

			case REQUEST_CREATE_APPWIDGET: {
				final PendingAddInfo addInfo = pendingAddInfo;
				final int appWidgetId = data.getExtras().getInt(
						AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
				final AppWidgetProviderInfo appWidgetInfo = appWidgetManager
						.getAppWidgetInfo(appWidgetId);
				final CellLayout layout = (CellLayout) workspace.getChildAt(addInfo.screen);
				final int minWidth = appWidgetInfo.minWidth;
				final int minHeight = appWidgetInfo.minHeight;
				final Resources res = layout.getResources();
				// The smaller side of a cell is used, so the span computed from it fits the widget
				// in both directions.
				final int cellSize = Math.min(
						res.getDimensionPixelSize(R.dimen.workspace_cell_width),
						res.getDimensionPixelSize(R.dimen.workspace_cell_height));
				// Example with 80 px cells: a minWidth of 294 gives (294 + 80) / 80 = 4 cells, and
				// a minWidth of 0 still gives 1 cell.
				final int cellHSpan = (minWidth + cellSize) / cellSize;
				final int cellVSpan = (minHeight + cellSize) / cellSize;
				final int spanXY[] = { cellHSpan, cellVSpan };
				final int[] cellXY = tmpCellXY;
				if (findFreeCells(addInfo, cellXY, spanXY[0], spanXY[1])) {
					final LauncherAppWidgetInfo launcherInfo = new LauncherAppWidgetInfo(appWidgetId);
					launcherInfo.spanX = spanXY[0];
					launcherInfo.spanY = spanXY[1];
					LauncherModel.addItemToDatabase(this, launcherInfo,
							-100L, workspace.getCurrentScreen(),
							cellXY[0], cellXY[1], false);
					if (!restoring) {
						// Tracked so that onDestroy can recycle it.
						boundItems.add(launcherInfo);
						launcherInfo.hostView = appWidgetHost.createView(this, appWidgetId, appWidgetInfo);
						launcherInfo.hostView.setAppWidget(appWidgetId,	appWidgetInfo);
						launcherInfo.hostView.setTag(launcherInfo);
						workspace.addInScreen(launcherInfo.hostView,
								cellXY[0], cellXY[1], launcherInfo.spanX,
								launcherInfo.spanY, isLoadPending());
					}

					break;
				} else {
					// Releases the allocated widget id so it is not left bound without a place on
					// screen.
					if (appWidgetId != -1) {
						appWidgetHost.deleteAppWidgetId(appWidgetId);
					}
					break;
				}
			}

			case REQUEST_PICK_APPLICATION: {
				final PendingAddInfo addInfo;
				addInfo = pendingAddInfo;
				addInfo.screen = workspace.getCurrentScreen();
				if (reserveCells(addInfo)) {
					final ShortcutItem shortcutInfo = model.createShortcut(getPackageManager(), data);
					if (shortcutInfo != null) {
						final ComponentName cn = data.getComponent();
						shortcutInfo.intent = new Intent(Intent.ACTION_MAIN);
						shortcutInfo.intent.addCategory(Intent.CATEGORY_LAUNCHER);
						shortcutInfo.intent.setComponent(cn);
						shortcutInfo.intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						shortcutInfo.itemType = 0;
						shortcutInfo.container = -1L;
						workspace.addItem(shortcutInfo, addInfo, isLoadPending());
					} else {
						Log.e("Launcher", "Couldn't find ActivityInfo for selected application: " + data);
					}
				}
				break;
			}
			case REQUEST_PICK_SHORTCUT: {
				final String shortcut = getResources().getString(R.string.group_applications);
				final String name = data.getStringExtra("android.intent.extra.shortcut.NAME");
				// The "applications" entry added in pickShortcut leads to a second picker of
				// launcher activities. Any other choice is itself a create-shortcut activity to
				// run.
				if ((shortcut != null) && (shortcut.equals(name))) {
					final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					final Intent pickIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
					pickIntent.putExtra("android.intent.extra.INTENT", mainIntent);
					pickIntent.putExtra("android.intent.extra.TITLE",
							getText(R.string.title_select_application));
					startActivitySafely(pickIntent, REQUEST_PICK_APPLICATION);
				} else {
					startActivitySafely(data, REQUEST_CREATE_SHORTCUT);
				}
				break;
			}
			case REQUEST_PICK_FOLDER: {
				final String groupFolder = getResources().getString(R.string.group_folder);
				final String name = data.getStringExtra("android.intent.extra.shortcut.NAME");
				// Same pattern as shortcuts: the folder entry makes a plain user folder, and
				// anything else is a live folder creator.
				if ((groupFolder != null) && (groupFolder.equals(name))) {
					final UserFolderInfo folderInfo = new UserFolderInfo();
					folderInfo.title = getText(R.string.folder_name);
					final PendingAddInfo addInfo = pendingAddInfo;
					addInfo.screen = workspace.getCurrentScreen();
					if (reserveCells(addInfo)) {
						LauncherModel.addItemToDatabase(this, folderInfo,
								-100L, workspace.getCurrentScreen(),
								addInfo.cellX, addInfo.cellY, false);
						Launcher.itemsById.put(folderInfo.id, folderInfo);
						final View newFolder = FolderIcon.fromInfo(this,
								(ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()),
								folderInfo);
						workspace.addInScreen(newFolder, addInfo.cellX, addInfo.cellY,
								1, 1, isLoadPending());
						break;
					}
				} else {
					startActivitySafely(data, REQUEST_CREATE_LIVE_FOLDER);
				}
				break;
			}
			case REQUEST_PICK_APPWIDGET: {
				configureWidget(data);
				break;
			}
			case REQUEST_BIND_APPWIDGET: {
				int appWidgetId = data.getIntExtra(
						AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
				final AppWidgetProviderInfo appWidgetInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);

				// The picked widget replaces the tool item only if it is the matching provider
				final Intent extra = ((ShortcutItem) pendingItem).intent;
				// pendingItem is the tool item clicked in onClick, and only its matching provider
				// may replace it. The placeholder view and its database row are removed before the
				// widget is configured into the cell recorded in pendingAddInfo.
				if (extra.getAction().equals(PICK_WEATHER_TOOL)&& appWidgetInfo.provider.getClassName().equals(PICK_APPWIDGET_WEATHER)) {
					final CellLayout layout = (CellLayout) workspace.getChildAt(pendingItem.screen);
					layout.removeView(layout.findViewWithTag(pendingItem));
					LauncherModel.deleteItemFromDatabase(this, pendingItem);
					configureWidget(data);
				} else if (extra.getAction().equals(PICK_ADV_TOOL)&& appWidgetInfo.provider.getClassName().equals(PICK_APPWIDGET_AD)) {
					final CellLayout layout = (CellLayout) workspace.getChildAt(pendingItem.screen);
					layout.removeView(layout.findViewWithTag(pendingItem));
					LauncherModel.deleteItemFromDatabase(this, pendingItem);
					configureWidget(data);
				} else if (extra.getAction().equals(PICK_BATTERY_TOOL)	&& appWidgetInfo.provider.getClassName().equals(PICK_APPWIDGET_BATTERY)) {
					final CellLayout layout = (CellLayout) workspace.getChildAt(pendingItem.screen);
					layout.removeView(layout.findViewWithTag(pendingItem));
					LauncherModel.deleteItemFromDatabase(this, pendingItem);
					configureWidget(data);
				} else {
					Toast.makeText(this, getString(R.string.choose_appwdg_info),
							Toast.LENGTH_LONG).show();
				}
				break;
			}
			}
		} else if (((requestCode == REQUEST_PICK_APPWIDGET) || (requestCode == REQUEST_BIND_APPWIDGET) || (requestCode == REQUEST_CREATE_APPWIDGET))
				&& (resultCode == RESULT_CANCELED) && (data != null)) {
			// A cancelled widget flow releases the id that was allocated for it.
			final int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			if (appWidgetId != -1) {
				appWidgetHost.deleteAppWidgetId(appWidgetId);
			}
		} else if (resultCode == REQUEST_MOVE_APPLICATION) {
			new LauncherMover(this).showMoveConfirmDialog();
		}
	}

	/**
	 * dismissDialog throws for a dialog that was never shown. Those failures are ignored so that
	 * both dialogs are attempted.
	 */
	final void dismissDialogs() {
		getWindow().closeAllPanels();
		try {
			dismissDialog(DIALOG_CREATE_SHORTCUT);
		} catch (Exception e) {
		}
		try {
			dismissDialog(DIALOG_RENAME_FOLDER);
		} catch (Exception e) {
		}
		dialogPending = false;

	}

	/**
	 * Launch failures become a toast instead of an exception.
	 */
	private void startActivitySafely(final Intent intent, final int requestCode) {
		try {
			startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException activityNotFoundException) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT)
					.show();
		} catch (SecurityException securityException) {
			Toast.makeText(this, R.string.activity_not_found, Toast.LENGTH_SHORT)
					.show();
			Log.e("Launcher", "Launcher does not have the permission to launch "
					+ intent
					+ ". Make sure to create a MAIN intent-filter "
					+ "for the corresponding activity or use the exported attribute "
					+ "for this activity.", securityException);
		}
	}

	final Workspace getWorkspace() {
		return workspace;
	}

	@Override
	public final boolean isAllAppsVisible() {
		// "Visible" means the drawer accepts drops; false before the view is created.
		return (allAppsView != null) ? allAppsView.isDropEnabled() : false;
	}

	@Override
	public final void bindAppsLoaded(ArrayList<AppItem> apps) {
		Log.d("LauncherTrace", "bindAllApplications(ArrayList<ApplicationInfo> apps)");
		allAppsView.bindItems(apps);
		// Only the first bind, while apps are not yet loaded, posts the done message.
		if (!appsLoaded) {
			loadHandler.sendEmptyMessage(msgBindAppsDone);
		}
	}

	@Override
	public final void bindAppsUpdated(ArrayList<AppItem> apps) {
		markLoadOnResume();
		removeDialog(DIALOG_CREATE_SHORTCUT);
		allAppsView.bindUpdated(apps);
		model.startLoader(this, true);
	}

	@Override
	public final void bindAppsRemoved(ArrayList<AppItem> apps) {
		markLoadOnResume();
		removeDialog(DIALOG_CREATE_SHORTCUT);
		workspace.removeItems(apps);
		allAppsView.bindRemoved(apps);
	}

	/**
	 * removeAllViewsInLayout avoids a layout request per screen; bindItems requests a single
	 * layout at the end.
	 */
	@Override
	public final void startBinding() {
		final Workspace workspace = this.workspace;
		final int count = workspace.getChildCount();
		for (int i = 0; i < count; i++) {
			((ViewGroup) workspace.getChildAt(i)).removeAllViewsInLayout();
		}
	}

	@Override
	public final void bindAppWidget(
			final LauncherAppWidgetInfo launcherAppWidgetInfo) {
		markLoadOnResume();
		final Workspace workspace = this.workspace;
		final int appWidgetId = launcherAppWidgetInfo.appWidgetId;
		final AppWidgetProviderInfo appWidgetProviderInfo = appWidgetManager
				.getAppWidgetInfo(appWidgetId);
		launcherAppWidgetInfo.hostView = appWidgetHost.createView(this, appWidgetId, appWidgetProviderInfo);
		launcherAppWidgetInfo.hostView.setAppWidget(appWidgetId, appWidgetProviderInfo);
		launcherAppWidgetInfo.hostView.setTag(launcherAppWidgetInfo);

		workspace.addInScreen(launcherAppWidgetInfo.hostView,
				launcherAppWidgetInfo.screen, launcherAppWidgetInfo.cellX,
				launcherAppWidgetInfo.cellY, launcherAppWidgetInfo.spanX,
				launcherAppWidgetInfo.spanY, false);
		workspace.requestLayout();
		boundItems.add(launcherAppWidgetInfo);

	}

	public final void removeAppWidget(
			final LauncherAppWidgetInfo launcherAppWidgetInfo) {
		boundItems.remove(launcherAppWidgetInfo);
		launcherAppWidgetInfo.hostView = null;
	}

	@Override
	public final void bindItems(final ArrayList<ItemInfo> shortcuts, final int start, final int end) {
		markLoadOnResume();
		final Workspace workspace = this.workspace;
		// Binds the items in [start, end), keeping each one in boundItems. Types 0 and 1 are
		// shortcuts, 2 a user folder, 3 a live folder and 1003 a built-in tool; other types are
		// skipped.
		for (int i = start; i < end; ++i) {
			final ItemInfo item;
			item = shortcuts.get(i);
			boundItems.add(item);
			switch (item.itemType) {
			case 0:
			case 1: {
				final View shortcut = createShortcutView((ShortcutItem) item);
				workspace.addInScreen(shortcut, item.screen, item.cellX, item.cellY, 1, 1, false);
				break;
			}
			case 2: {
				final View newFolder = FolderIcon.fromInfo(this, (ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()), (UserFolderInfo) item);
				workspace.addInScreen(newFolder, item.screen, item.cellX, item.cellY, 1, 1, false);
				break;
			}
			case 3: {
				final LiveFolderInfo liveFolderInfo = (LiveFolderInfo) item;
				final View newLiveFolder = LiveFolderIcon.fromInfo(this, (ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()), liveFolderInfo);
				workspace.addInScreen(newLiveFolder, item.screen, item.cellX,
						item.cellY, 1, 1, false);
				break;
			}
			case 1003: {
				// Built-in tool item
				final ShortcutItem shortcutInfo = (ShortcutItem) item;
				View shortcut;
				// A tool with an empty title is drawn as a bare icon; otherwise it uses the
				// labelled application view.
				if (shortcutInfo.title.equals("")) {
					final Context context = getApplicationContext();
					final ImageView imageView = new ImageView(context);
					imageView.setImageBitmap(shortcutInfo
							.getIcon(iconCache));
					imageView
							.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					imageView.setTag(shortcutInfo);
					imageView.setOnClickListener(this);
					shortcut = imageView;
				} else {
					final TextView textView = (TextView) LayoutInflater.from(this)
							.inflate(R.layout.application, (ViewGroup) workspace.getChildAt(workspace.getCurrentScreen()), false);
					boolean updated = false;
					// The camera tool shows the icon and label of whichever still-image camera
					// activity resolves. If none resolves, the stored icon and title are used.
					if (shortcutInfo.intent.getAction().equals(
							"com.privaria.yunlauncher.ACTION_CAMERA")) {
						final Intent intent = new Intent();
						intent.setAction("android.media.action.STILL_IMAGE_CAMERA");
						final ResolveInfo ri = getPackageManager()
								.resolveActivity(intent, 0);
						if (ri != null) {
							Bitmap bm;
							bm = IconHelper.toBitmap(
									ri.activityInfo.loadIcon(getPackageManager()), this);
							if (bm != null) {
								textView.setCompoundDrawablesWithIntrinsicBounds(
										null, new BitmapIconDrawable(bm), null, null);
							} else {
								textView.setCompoundDrawablesWithIntrinsicBounds(
										null, new BitmapIconDrawable(shortcutInfo.getIcon(iconCache)), null, null);
							}
							String title = ri.loadLabel(getPackageManager()).toString();
							if (title == null) {
								title = ri.activityInfo.name;
							}
							if (title != null) {
								textView.setText(title);
							} else {
								textView.setText(shortcutInfo.title);
							}
							updated = true;
						}
					}
					if (!updated) {
						textView.setCompoundDrawablesWithIntrinsicBounds(null,
								new BitmapIconDrawable(shortcutInfo.getIcon(iconCache)), null, null);
						textView.setText(shortcutInfo.title);
					}
					textView.setTag(shortcutInfo);
					textView.setOnClickListener(this);
					shortcut = textView;
				}
				workspace.addInScreen(shortcut, item.screen, item.cellX, item.cellY, item.spanX, item.spanY, false);
				break;
			}

			}
		}
		workspace.requestLayout();
	}

	@Override
	public final void finishBindingItems(final ArrayList<ItemInfo> items,
			final boolean mIsLoaderTaskRunning) {
		removeDialog(DIALOG_CREATE_SHORTCUT);
		if (mIsLoaderTaskRunning) {
			workspace.updateItems(items);
		}
		allAppsView.bindAdded(items);
	}

	@Override
	public final void bindFolders(HashMap<Long, FolderInfo> folders) {
		markLoadOnResume();
		// The map is replaced, not merged, so folders from an earlier bind disappear.
		Launcher.itemsById.clear();
		Launcher.itemsById.putAll(folders);
	}

	/**
	 * Runs once the workspace is bound. Folders saved in onSaveInstanceState are reopened here
	 * because itemsById is filled only by bindFolders.
	 */
	@Override
	public final void finishWorkspaceBinding() {
		markLoadOnResume();
		if (restoreState != null) {
			if (!workspace.hasFocus()) {
				workspace.getChildAt(workspace.getCurrentScreen()).requestFocus();
			}
			final long[] userFolders = restoreState.getLongArray("launcher.user_folder");
			if (userFolders != null) {
				for (final long folderId : userFolders) {
					final FolderInfo info = Launcher.itemsById.get(folderId);
					if (info != null) {
						openFolder(info);
					}
				}
				final Folder openFolder = workspace.getOpenFolder();
				if (openFolder != null) {
					openFolder.requestFocus();
				}
			}
			restoreState = null;
		}
		if (savedState != null) {
			// The bundle deferred by onRestoreInstanceState is applied now, when the views it
			// refers to exist.
			super.onRestoreInstanceState(savedState);
			savedState = null;
		}
		if (previewsView.getVisibility() == View.VISIBLE) {
			workspace.invalidate();
		}

		// From this point on, adds, menus and long presses are allowed again.
		suppressUpdates = false;
	}

	/**
	 * A widget without a configure activity skips straight to placement. The same data is fed back
	 * as a successful REQUEST_CREATE_APPWIDGET result.
	 */
	private void configureWidget(final Intent data) {
		final int appWidgetId = data.getIntExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		final AppWidgetProviderInfo appWidgetInfo = appWidgetManager
				.getAppWidgetInfo(appWidgetId);
		if (appWidgetInfo.configure != null) {
			final Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			intent.setComponent(appWidgetInfo.configure);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			startActivitySafely(intent, REQUEST_CREATE_APPWIDGET);
		} else {
			onActivityResult(REQUEST_CREATE_APPWIDGET, RESULT_OK, data);
		}
	}

	/**
	 * Reserves a single cell and writes it into addInfo. False means the screen is out of space
	 * and a toast has been shown.
	 */
	private boolean reserveCells(final PendingAddInfo addInfo) {
		final int[] cellXY = new int[2];
		boolean found = false;
		if (findFreeCells(addInfo, cellXY, 1, 1)) {
			addInfo.cellX = cellXY[0];
			addInfo.cellY = cellXY[1];
			found = true;
		}
		return found;
	}

	private boolean findFreeCells(final PendingAddInfo addInfo,
			final int[] cellXY, final int spanX, final int spanY) {
		// First tries the vacancy snapshot held in addInfo, then a fresh scan of the workspace.
		// While restoring, the scan uses the occupied cells saved with the instance state.
		if (!addInfo.findCellForSpan(cellXY, spanX, spanY)) {
			final boolean[] occupied = restoreState != null ? restoreState
					.getBooleanArray("launcher.add_occupied_cells") : null;
			if (!workspace.findAllVacantCells(occupied).findCellForSpan(cellXY,
					spanX, spanY)) {
				Toast.makeText(this, getString(R.string.out_of_space),
						Toast.LENGTH_SHORT).show();
				return false;
			}
		}
		return true;
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		// The slide-out (0 to 100) ends by starting the slide-back (100 to 0). The slide-back has
		// no listener, so the chain stops after one round.
		if (animation instanceof TranslateAnimation) {
			slideAnimation = new TranslateAnimation(0.0f, 0.0f, 100.0f, 0.0f);
			slideAnimation.setDuration(200L);
			slideAnimation.setDuration(200L);
			findViewById(R.id.all_apps_button_cluster).startAnimation(
					slideAnimation);
		} else if (animation instanceof Animation) {
			final View view = findViewById(R.id.all_apps_button);
			showScreenPreviews(view);

		}
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}

	/**
	 * Back closes the drawer first, otherwise any open folder.
	 */
	@Override
	public final void onBackPressed() {
		if (isAllAppsVisible()) {
			closeAllApps();
		} else {
			closeOpenFolder();
		}
	}

	/**
	 * Dispatches by tag: shortcut items launch or run their tool, folders toggle, and the home
	 * handle toggles the drawer.
	 */
	@Override
	public final void onClick(final View view) {
		final Object tag = view.getTag();
		if (tag instanceof ShortcutItem) {
			if (((ShortcutItem) tag).itemType == 1003) {
				// Tool items either offer a download of their app, open it, or pick a widget
				final Intent intent = ((ShortcutItem) tag).intent;
				// Each app-backed tool does one of two things. If its app is missing, it downloads
				// the app and remembers the tool item. If the app is installed, it replaces the
				// tool item in place with a real shortcut to that app and launches it.
				if (intent.getAction().equals(
						"com.privaria.yunlauncher.ACTION_17VEEWIFI")) {
					final AppItem info = findInstalledApp(this.wifiGamePackage);
					if (info == null) {
						final ApkInstaller apkDownloader = new ApkInstaller();
						apkDownloader.download(this, intent.getAction(),
								"tmp.apk");
						pendingWifiItem = (ShortcutItem) tag;
					} else {
						workspace.removeView(view);
						LauncherModel
								.deleteItemFromDatabase(this, (ShortcutItem) tag);
						final Intent shortcutData = new Intent();
						shortcutData.putExtra("android.intent.extra.shortcut.NAME",
								info.title);
						shortcutData.putExtra("android.intent.extra.shortcut.ICON",
								info.iconBitmap);
						final Intent startIntentIntent = new Intent("android.intent.action.MAIN");
						startIntentIntent.setComponent(info.componentName);
						startIntentIntent.setPackage(this.wifiGamePackage);
						startIntentIntent.addCategory("android.intent.category.LAUNCHER");
						shortcutData.putExtra("android.intent.extra.shortcut.INTENT",startIntentIntent);
						// The new shortcut takes the tool item's own screen and cell, so it
						// appears where the placeholder was.
						final PendingAddInfo addInfo = new PendingAddInfo();
						addInfo.emptyCell = false;
						addInfo.screen = ((ShortcutItem) tag).screen;
						addInfo.cellX = ((ShortcutItem) tag).cellX;
						addInfo.cellY = ((ShortcutItem) tag).cellY;
						addInfo.spanX = 1;
						addInfo.spanY = 1;
						model.addShortcut(this, shortcutData, addInfo,
								true);
						startActivity(startIntentIntent);
					}
				} else if (intent.getAction().equals(
						"com.privaria.yunlauncher.ACTION_CAMERA")) {
					final Intent cameraIntent = new Intent();
					cameraIntent
							.setAction("android.media.action.STILL_IMAGE_CAMERA");
					startItemIntent(cameraIntent, intent);
				} else if (intent.getAction().equals(
						"com.privaria.yunlauncher.ACTION_THEME")) {
					Intent startIntentIntent = new Intent(this,
							ThemeSettings.class);
					startActivity(startIntentIntent);
				} else if (intent.getAction().equals(
						"com.privaria.yunlauncher.ACTION_STORE")) {
					final AppItem info = findInstalledApp(this.storePackage );
					if (info == null) {
						final ApkInstaller apkDownloader = new ApkInstaller();
						apkDownloader.download(this, intent.getAction(),
								"tmp.apk");
						pendingStoreItem = (ShortcutItem) tag;
					} else {
						workspace.removeView(view);
						LauncherModel
								.deleteItemFromDatabase(this, (ShortcutItem) tag);
						final Intent shortcutData = new Intent();
						shortcutData.putExtra("android.intent.extra.shortcut.NAME",
								info.title);
						shortcutData.putExtra("android.intent.extra.shortcut.ICON",
								info.iconBitmap);
						final Intent startIntentIntent = new Intent("android.intent.action.MAIN");
						startIntentIntent.setComponent(info.componentName);
						startIntentIntent.setPackage(this.storePackage);
						startIntentIntent.addCategory("android.intent.category.LAUNCHER");
						shortcutData.putExtra("android.intent.extra.shortcut.INTENT",startIntentIntent);
						final PendingAddInfo addInfo = new PendingAddInfo();
						addInfo.emptyCell = false;
						addInfo.screen = ((ShortcutItem) tag).screen;
						addInfo.cellX = ((ShortcutItem) tag).cellX;
						addInfo.cellY = ((ShortcutItem) tag).cellY;
						addInfo.spanX = 1;
						addInfo.spanY = 1;
						model.addShortcut(this, shortcutData, addInfo,
								true);
						startActivity(startIntentIntent);
					}
				} else if (intent.getAction().equals("com.privaria.yunlauncher.ACTION_EASYGAME")) {
					final AppItem info = findInstalledApp(this.easyGamePackage);
					if (info == null) {
						final ApkInstaller apkDownloader = new ApkInstaller();
						apkDownloader.download(this, intent.getAction(),
								"tmp.apk");
						pendingEasyGameItem = (ShortcutItem) tag;
					} else {
						workspace.removeView(view);
						LauncherModel
								.deleteItemFromDatabase(this, (ShortcutItem) tag);
						final Intent shortcutData = new Intent();
						shortcutData.putExtra("android.intent.extra.shortcut.NAME",
								info.title);
						shortcutData.putExtra("android.intent.extra.shortcut.ICON",
								info.iconBitmap);
						final Intent startIntentIntent = new Intent("android.intent.action.MAIN");
						startIntentIntent.setComponent(info.componentName);
						startIntentIntent.setPackage(this.easyGamePackage);
						startIntentIntent.addCategory("android.intent.category.LAUNCHER");
						shortcutData.putExtra("android.intent.extra.shortcut.INTENT",startIntentIntent);
						final PendingAddInfo addInfo = new PendingAddInfo();
						addInfo.emptyCell = false;
						addInfo.screen = ((ShortcutItem) tag).screen;
						addInfo.cellX = ((ShortcutItem) tag).cellX;
						addInfo.cellY = ((ShortcutItem) tag).cellY;
						addInfo.spanX = 1;
						addInfo.spanY = 1;
						model.addShortcut(this, shortcutData, addInfo,
								true);
						startActivity(startIntentIntent);
					}
				} else if (intent.getAction().equals("com.privaria.yunlauncher.ACTION_EASYTING")) {
					final AppItem info = findInstalledApp(this.easyTingPackage);
					if (info == null) {
						final ApkInstaller apkDownloader = new ApkInstaller();
						apkDownloader.download(this, intent.getAction(),
								"tmp.apk");
						pendingEasyTingItem = (ShortcutItem) tag;
					} else {
						workspace.removeView(view);
						LauncherModel
								.deleteItemFromDatabase(this, (ShortcutItem) tag);
						final Intent shortcutData = new Intent();
						shortcutData.putExtra("android.intent.extra.shortcut.NAME",
								info.title);
						shortcutData.putExtra("android.intent.extra.shortcut.ICON",
								info.iconBitmap);
						final Intent startIntentIntent = new Intent("android.intent.action.MAIN");
						startIntentIntent.setComponent(info.componentName);
						startIntentIntent.setPackage(this.easyTingPackage);
						startIntentIntent.addCategory("android.intent.category.LAUNCHER");
						shortcutData.putExtra("android.intent.extra.shortcut.INTENT",startIntentIntent);
						final PendingAddInfo addInfo = new PendingAddInfo();
						addInfo.emptyCell = false;
						addInfo.screen = ((ShortcutItem) tag).screen;
						addInfo.cellX = ((ShortcutItem) tag).cellX;
						addInfo.cellY = ((ShortcutItem) tag).cellY;
						addInfo.spanX = 1;
						addInfo.spanY = 1;
						model.addShortcut(this, shortcutData, addInfo,
								true);
						startActivity(startIntentIntent);
					}
				} else if (intent.getAction().equals("com.privaria.yunlauncher.ACTION_IME")) {
					final AppItem info = findInstalledApp(this.imePackage);
					if (info == null) {
						final ApkInstaller apkDownloader = new ApkInstaller();
						apkDownloader.download(this, intent.getAction(),
								"tmp.apk");
						pendingImeItem = (ShortcutItem) tag;
					} else {
						workspace.removeView(view);
						LauncherModel
								.deleteItemFromDatabase(this, (ShortcutItem) tag);
						final Intent shortcutData = new Intent();
						shortcutData.putExtra("android.intent.extra.shortcut.NAME",
								info.title);
						shortcutData.putExtra("android.intent.extra.shortcut.ICON",
								info.iconBitmap);
						final Intent startIntentIntent = new Intent("android.intent.action.MAIN");
						startIntentIntent.setComponent(info.componentName);
						startIntentIntent.setPackage(this.imePackage);
						startIntentIntent.addCategory("android.intent.category.LAUNCHER");
						shortcutData.putExtra("android.intent.extra.shortcut.INTENT",startIntentIntent);
						final PendingAddInfo addInfo = new PendingAddInfo();
						addInfo.emptyCell = false;
						addInfo.screen = ((ShortcutItem) tag).screen;
						addInfo.cellX = ((ShortcutItem) tag).cellX;
						addInfo.cellY = ((ShortcutItem) tag).cellY;
						addInfo.spanX = 1;
						addInfo.spanY = 1;
						model.addShortcut(this, shortcutData, addInfo,
								true);
						startActivity(startIntentIntent);
					}
				} else if (intent.getAction().equals("com.privaria.yunlauncher.DISNEY_SITE")) {
					Intent disneyIntent = new Intent(Intent.ACTION_VIEW);
					disneyIntent.setData(Uri.parse("http://www.disney.cn/"));
					disneyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(disneyIntent);
				} else if (intent.getAction().equals("com.privaria.yunlauncher.ACTION_WALLPAPER")) {
					final AppItem info = findInstalledApp(this.wallpaperPackage);
					if (info == null) {
						final ApkInstaller apkDownloader = new ApkInstaller();
						apkDownloader.download(this, intent.getAction(),
								"tmp.apk");
						pendingWallpaperItem = (ShortcutItem) tag;
					} else {
						workspace.removeView(view);
						LauncherModel
								.deleteItemFromDatabase(this, (ShortcutItem) tag);
						final Intent shortcutData = new Intent();
						shortcutData.putExtra("android.intent.extra.shortcut.NAME",
								info.title);
						shortcutData.putExtra("android.intent.extra.shortcut.ICON",
								info.iconBitmap);
						final Intent startIntentIntent = new Intent("android.intent.action.MAIN");
						startIntentIntent.setComponent(info.componentName);
						startIntentIntent.setPackage(this.wallpaperPackage);
						startIntentIntent.addCategory("android.intent.category.LAUNCHER");
						shortcutData.putExtra("android.intent.extra.shortcut.INTENT",startIntentIntent);
						final PendingAddInfo addInfo = new PendingAddInfo();
						addInfo.emptyCell = false;
						addInfo.screen = ((ShortcutItem) tag).screen;
						addInfo.cellX = ((ShortcutItem) tag).cellX;
						addInfo.cellY = ((ShortcutItem) tag).cellY;
						addInfo.spanX = 1;
						addInfo.spanY = 1;
						model.addShortcut(this, shortcutData, addInfo,
								true);
						startActivity(startIntentIntent);
					}
				} else if (intent.getAction().equals("com.privaria.yunlauncher.ACTION_MEITU")) {
					final AppItem info = findInstalledApp(this.cameraPackage);
					if (info == null) {
						final ApkInstaller apkDownloader = new ApkInstaller();
						apkDownloader.download(this, intent.getAction(),
								"tmp.apk");
						pendingMeituItem = (ShortcutItem) tag;
					} else {
						workspace.removeView(view);
						LauncherModel
								.deleteItemFromDatabase(this, (ShortcutItem) tag);
						final Intent shortcutData = new Intent();
						shortcutData.putExtra("android.intent.extra.shortcut.NAME",
								info.title);
						shortcutData.putExtra("android.intent.extra.shortcut.ICON",
								info.iconBitmap);
						final Intent startIntentIntent = new Intent("android.intent.action.MAIN");
						startIntentIntent.setComponent(info.componentName);
						startIntentIntent.setPackage(this.cameraPackage);
						startIntentIntent.addCategory("android.intent.category.LAUNCHER");
						shortcutData.putExtra("android.intent.extra.shortcut.INTENT",startIntentIntent);
						final PendingAddInfo addInfo = new PendingAddInfo();
						addInfo.emptyCell = false;
						addInfo.screen = ((ShortcutItem) tag).screen;
						addInfo.cellX = ((ShortcutItem) tag).cellX;
						addInfo.cellY = ((ShortcutItem) tag).cellY;
						addInfo.spanX = 1;
						addInfo.spanY = 1;
						model.addShortcut(this, shortcutData, addInfo,
								true);
						startActivity(startIntentIntent);
					}
				} else {
					// Any other tool action is treated as a widget slot. The tool's cell and span
					// become the pending add and the widget picker opens; onActivityResult then
					// checks that the picked provider matches the tool.
					pendingItem = (ShortcutItem) tag;
					pendingAddInfo = new PendingAddInfo();
					pendingAddInfo.emptyCell = false;
					pendingAddInfo.screen = ((ShortcutItem) tag).screen;
					pendingAddInfo.cellX = ((ShortcutItem) tag).cellX;
					pendingAddInfo.cellY = ((ShortcutItem) tag).cellY;
					pendingAddInfo.spanX = ((ShortcutItem) tag).spanX;
					pendingAddInfo.spanY = ((ShortcutItem) tag).spanY;
					final int appWidgetId = appWidgetHost.allocateAppWidgetId();
					final Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
					pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,appWidgetId);
					startActivityForResult(pickIntent, REQUEST_BIND_APPWIDGET);

				}
			} else {

				final Intent intent = ((ShortcutItem) tag).intent;
				final int[] pos = new int[2];
				// The source bounds give the launched activity the on-screen rectangle of the
				// icon.
				view.getLocationOnScreen(pos);
				intent.setSourceBounds(new Rect(pos[0], pos[1], pos[0] + view.getWidth(),
								pos[1] + view.getHeight()));
				startItemIntent(intent, tag);
			}
		} else if (tag instanceof FolderInfo) {
			final FolderInfo folderInfo = (FolderInfo) tag;
			// A closed folder opens after any other open folder closes. Clicking an open folder
			// closes it, and reopens it on the current screen if it was shown on another.
			if (!folderInfo.opened) {
				closeOpenFolder();
				openFolder(folderInfo);
			} else {
				final Folder folder = workspace.getFolderFor(folderInfo);
				if (folder != null) {
					final int folderScreen = workspace.getScreenOf(folder);
					closeFolder(folder);
					if (folderScreen != workspace.getCurrentScreen()) {
						closeOpenFolder();
						openFolder(folderInfo);
					}
				}
			}
		} else if (view == allAppsHandle) {
			// The home handle first leaves preview mode, then toggles the drawer.
			previewsView.setVisibility(View.GONE);
			setWorkspaceVisibility(View.VISIBLE);
			screenIndicator.setVisibility(View.VISIBLE);
			dragController.removeDropTarget(previewsView);
			dragController.setDragListener(deleteZone);
			if (isAllAppsVisible()) {
				closeAllApps();
			} else {
				showAllApps();
			}
		}
	}

	/**
	 * Order matters here. The model needs its callbacks before any load, the widget host must
	 * listen before widgets bind, and views are looked up only after setContentView.
	 */
	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Launcher", "onCreate");
		final LauncherApplication app = (LauncherApplication) getApplication();
		app.model.setCallbacks(this);
		this.model = app.model;
		this.iconCache = app.iconCache;
		dragController = new DragController(this);
		inflater = getLayoutInflater();

		appWidgetManager = AppWidgetManager.getInstance(this);
		appWidgetHost = new LauncherAppWidgetHost(this);
		appWidgetHost.startListening();
		bindHotseats();
		final WallpaperManager wallpaperManager = (WallpaperManager) getSystemService(WALLPAPER_SERVICE);
		final Display display = getWindowManager().getDefaultDisplay();
		boolean portrait;
		// The display is normalised to portrait, so width is always the shorter side whatever the
		// current orientation.
		if (display.getWidth() < display.getHeight()) {
			portrait = true;
		} else {
			portrait = false;
		}
		final int width = portrait ? display.getWidth() : display
				.getHeight();

		final int height = portrait ? display.getHeight() : display
				.getWidth();

		// Example: a 480×800 display suggests a 960×800 wallpaper, which is two portrait widths
		// across.
		wallpaperManager.suggestDesiredDimensions(width * 2, height);

		setContentView(R.layout.launcher);
		final DragController dragController = this.dragController;
		final DragLayer dragLayer = (DragLayer) findViewById(R.id.drag_layer);
		dragLayer.dragController = dragController;
		allAppsView = (LayoutCallbacks) dragLayer
				.findViewById(R.id.all_apps_view);
		allAppsView.attachLauncher(this);
		allAppsView.setDragController(dragController);
		((View) allAppsView).setWillNotDraw(false);
		((View) allAppsView).setFocusable(false);
		workspace = (Workspace) dragLayer.findViewById(R.id.workspace);
		previewsView = (PreviewsView) findViewById(R.id.previewsview);
		previewsView.workspace = workspace;
		previewsView.model = this.model;
		previewsView.dragController = dragController;
		allAppsButtonCluster = (LinearLayout) dragLayer
				.findViewById(R.id.all_apps_button_cluster);
		allAppsButtonLayout = (LinearLayout) dragLayer
				.findViewById(R.id.all_apps_button_layout);
		final LinearLayout dockbarlayout = (LinearLayout) dragLayer
				.findViewById(R.id.all_apps_button_layout);
		// A null drawable means the theme lacks it, so the built-in resource is used. The same
		// fallback applies to the hotseat icons below.
		Drawable dockbar = getThemeDrawable(getLauncherTheme().getDrawerBackgroundName());
		if (dockbar != null) {
			dockbarlayout.setBackgroundDrawable(dockbar);

		} else {
			dockbarlayout.setBackgroundResource(R.drawable.dockbar_backgroud_drawer_port);

		}
		final Workspace workspace = this.workspace;
		workspace.setHapticFeedbackEnabled(false);
		final DeleteZone deleteZone = (DeleteZone) dragLayer.findViewById(R.id.delete_zone);
		this.deleteZone = deleteZone;
		allAppsHandle = (HandleView) findViewById(R.id.all_apps_button);
		allAppsHandle.setLauncher(this);
		allAppsHandle.setOnClickListener(this);
		allAppsHandle.setOnLongClickListener(this);
		final Drawable btndrawable = getThemeDrawable(theme.getHomeButtonName());
		if (btndrawable != null) {
			allAppsHandle.setImageDrawable(btndrawable);
		}
		allAppsHandle.bringToFront();
		hotseatLeft = (ImageView) findViewById(R.id.hotseat_left);
		final Drawable hotseatLeftDrawable = getThemeDrawable(theme.getCallIconName());
		if (hotseatLeftDrawable != null) {
			hotseatLeft.setImageDrawable(hotseatLeftDrawable);
		}
		hotseatLeft.setOnClickListener(new HotseatClickListener(this));
		hotseatRight = (ImageView) findViewById(R.id.hotseat_right);
		final Drawable hotseatRightDrawable = getThemeDrawable(theme.getBrowserIconName());
		if (hotseatRightDrawable != null) {
			hotseatRight.setImageDrawable(hotseatRightDrawable);
		}
		hotseatRight.setOnClickListener(new WorkspaceClickListener(this));
		hotseatLeftSms = (ImageView) findViewById(R.id.hotseat_left_sms);
		final Drawable hotseatLeftSmsDrawable = getThemeDrawable(theme.getSmsIconName());
		if (hotseatLeftSmsDrawable != null) {
			hotseatLeftSms.setImageDrawable(hotseatLeftSmsDrawable);
		}
		hotseatLeftSms.setOnClickListener(new PreviewClickListener(this));
		hotseatRightContent = (ImageView) findViewById(R.id.hotseat_right_content);
		final Drawable hotseatRightContentDrawable = getThemeDrawable(theme.getContactIconName());
		if (hotseatRightContentDrawable != null) {
			hotseatRightContent.setImageDrawable(hotseatRightContentDrawable);
		}
		hotseatRightContent.setOnClickListener(new HotseatClickListener(this));
		workspace.setOnLongClickListener(this);
		workspace.setDragController(dragController);
		workspace.setLauncher(this);
		deleteZone.setLauncher(this);
		deleteZone.setDragController(dragController);
		deleteZone.setButtonCluster(findViewById(R.id.all_apps_button_cluster));
		dragController.setPageCallbacks(workspace);
		dragController.setDragListener(deleteZone);
		dragController.setDragLayer(dragLayer);
		dragController.setScrollView(workspace);
		dragController.addDropTarget(workspace);
		dragController.addDropTarget(deleteZone);
		screenIndicator = (LinearLayout) findViewById(R.id.screenindexlinear_workspace);
		screenIndicator.removeAllViews();

		// Adds one indicator dot per screen, with the first screenindexpadding value applied on
		// both sides.
		for (int i = 0; i < workspace.getScreenCount(); i++) {
			final ImageView pointView = new ImageView(this);
			Drawable pointDrawable = getThemeDrawable(getLauncherTheme()
					.getScreenPoint());
			if (pointDrawable != null) {
				pointView.setImageDrawable(pointDrawable);

			} else {
				pointView.setImageResource(R.drawable.screenpoint);
			}
			final int padding[] = getResources().getIntArray(
					R.array.screenindexpadding);
			pointView.setPadding(padding[0], 0, padding[0], 0);
			screenIndicator.addView(pointView);
		}
		workspace.setScreenIndicator(screenIndicator);
		screenPrefs = new ScreenPrefs(workspace);
		// Any wallpaper task left from earlier is cancelled before a new one starts.
		if (loadTask != null && !loadTask.isCancelled()) {
			Log.v("Launcher", "setupViews result = " + loadTask.cancel(true));
			loadTask = null;
		}
		loadTask = new WallpaperLoadTask(this);
		loadTask.execute();
		getContentResolver().registerContentObserver(LauncherProvider.CONTENT_URI, true, settingsObserver);
		// A non-null bundle means the activity is being recreated. A pending add dialog or folder
		// rename sets restoring, so onResume restarts the loader instead of onCreate.
		restoreState = savedInstanceState;
		if (restoreState != null) {
			final boolean allApps = restoreState.getBoolean("launcher.all_apps_folder", false);
			if (allApps) {
				showAllApps();
			}
			final int currentScreen = restoreState.getInt("launcher.current_screen", -1);
			if (currentScreen >= 0) {
				workspace.setCurrentScreen(currentScreen);
			}
			final int pendingAddScreen = restoreState.getInt("launcher.add_screen", -1);
			if (pendingAddScreen >= 0) {
				pendingAddInfo = new PendingAddInfo();
				final PendingAddInfo addInfo = pendingAddInfo;
				addInfo.emptyCell = true;
				addInfo.screen = pendingAddScreen;
				addInfo.cellX = restoreState.getInt("launcher.add_cellX");
				addInfo.cellY = restoreState.getInt("launcher.add_cellY");
				addInfo.spanX = restoreState.getInt("launcher.add_spanX");
				addInfo.spanY = restoreState.getInt("launcher.add_spanY");
				// The saved occupancy grid and its size let findFreeCells work before the screens
				// have been laid out again.
				addInfo.setOccupied(restoreState.getBooleanArray("launcher.add_occupied_cells"),
						restoreState.getInt("launcher.add_countX"),
						restoreState.getInt("launcher.add_countY")
						);
				restoring = true;
			}
			final boolean renameFolder = restoreState.getBoolean("launcher.rename_folder", false);
			if (renameFolder) {
				final long id = restoreState.getLong("launcher.rename_folder_id");
				renamingFolder = LauncherModel.loadUserFolder(this, itemsById, id);
				restoring = true;
			}
		}
		searchText = new SpannableStringBuilder();
		Selection.setSelection(searchText, 0);
		IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		registerReceiver(closeDialogsReceiver, filter);
		// Created only once, so onDestroy unregisters the same receiver.
		if (timeReceiver == null) {
			timeReceiver = new TimeTickReceiver(this);
			IntentFilter timeFilter = new IntentFilter();
			timeFilter.addAction(Intent.ACTION_TIME_TICK);
			timeFilter.addAction(Intent.ACTION_TIME_CHANGED);
			timeFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			registerReceiver(timeReceiver, timeFilter);
		}
		IntentFilter appFilter = new IntentFilter();
		appFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		appFilter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		appFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		appFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		appFilter.addDataScheme("package");
		registerReceiver(packageReceiver, appFilter);
		// The package filter matches only intents that carry a "package" URI, so the theme action
		// needs its own filter to reach the same receiver.
		IntentFilter themeApkFilter = new IntentFilter("com.tf.theme.ACTION_APPLICATION_APK");
		registerReceiver(packageReceiver, themeApkFilter);
		if (themeReceiver == null) {
			themeReceiver = new ThemeChangeReceiver(this);
			IntentFilter themeFilter = new IntentFilter();
			themeFilter.addAction("com.tf.theme.ACTION_APPLICATION_APK");
			registerReceiver(themeReceiver, themeFilter);
		}
		getApplicationContext()
				.getSharedPreferences("launcher.preferences.17vee",
						Context.MODE_PRIVATE)
				.registerOnSharedPreferenceChangeListener(this);


		Intent shakeIntent = new Intent(this,ShakeWallPaperService.class);
		shakeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(shakeIntent);

		boolean defaultFloat = getResources().getBoolean(R.integer.default_float);
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean showFloat = sharedPreferences.getBoolean("show_float", defaultFloat);
		if (showFloat) {
			startService(new Intent(this,
					FloatViewService.class));
		}
		boolean defaultSaver = getResources().getBoolean(R.integer.default_saver);
		boolean screenSaver = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("screensafe",defaultSaver);
		if( screenSaver ){
			Intent intentZyScreen = new Intent(this, ZyScreenService.class);
			startService(intentZyScreen);
		}else{
			Intent intentZyScreen = new Intent(this, ZyScreenService.class);
			stopService( intentZyScreen );
		}
		Intent wallpaperintent = new Intent("com.privaria.yunlauncher.stopwallpaper");
		sendBroadcast(wallpaperintent);
		
		SharedPreferences preferences = getSharedPreferences("pref_isfirstrun", Context.MODE_PRIVATE);
		boolean firstRun = preferences.getBoolean("pref_Boolean_isfirstrun", true);
		SharedPreferences reportPrefs = getSharedPreferences("pref_report",Context.MODE_PRIVATE);
		reportInstallCount = reportPrefs.getInt("pref_reportinstall",-1);
		reportStartupCount = reportPrefs.getInt("pref_reportstartup",0 );
		
		SharedPreferences.Editor editor = reportPrefs.edit();
		if ( firstRun ){
			reportInstallCount = 0;
			editor.putInt("pref_reportinstall", reportInstallCount );
		}else{
			reportStartupCount++;
			editor.putInt("pref_reportstartup", reportStartupCount);
		}
		editor.commit();
		if (LauncherThemeManager.getNetworkInfo() != null) {
			String modelname = Build.MODEL;
			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			String GAMEID = getResources().getString(R.string.config_game_id);
			Log.e("Launcher","GAMEID:" + GAMEID );
			String version = getVersionName(getApplicationContext());
			String phonenum = tm.getLine1Number();
			StartupReportThread reportManager = new StartupReportThread(this,
					imei, GAMEID, version, modelname, phonenum);
			reportManager.start();
		}
		preferences = getSharedPreferences("pref_isfirstrun",Context.MODE_PRIVATE);
		if (checkVersionChanged() | preferences.getBoolean("pref_Boolean_isfirstrun", true)) {
			app.wallpaperHelper.reset();
			app.setDefaultDir(WallpaperListModel.defaultDir);
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setClassName("com.privaria.yunlauncher", "com.privaria.yunlauncher.onkeymove.StartViewActivity");
			startActivityForResult(intent, 0);
			 // The first-run flag is cleared after the start screen is launched, so that screen
			 // shows only once.
			 editor = preferences.edit();
			 editor.putBoolean("pref_Boolean_isfirstrun", false);
			 editor.commit();
		}
		Log.d("Launcher", "onCreate end" );
		// When restoring, this start leaves loading to onResume.
		if (!restoring) {
			Log.d("LauncherTrace", "!mRestoring");
			loadHandler.sendEmptyMessage(msgBindApps);
			model.startLoader(this,true );
		}
	}

	@Override
	protected final Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_CREATE_SHORTCUT:
			dialog = new AddItemDialog(this).create();
			break;
		case DIALOG_RENAME_FOLDER:
			dialog = new RenameFolderDialog(this).create();
			break;

		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * No menu is shown while a load or dialog is pending. The settings entry carries its own
	 * intent, which the system starts because onOptionsItemSelected does not handle that id.
	 */
	@Override
	public final boolean onCreateOptionsMenu(final Menu menu) {
		if (isLoadPending()) {
			return false;
		}
		super.onCreateOptionsMenu(menu);
		menu.add(MENU_GROUP_MANAGE, MENU_MANAGE_SCREEN, 0,
				R.string.screen_manage).setIcon(R.drawable.ic_menu_screen_manager);
		menu.add(MENU_GROUP_ADD, MENU_ADD, 0, R.string.menu_add)
				.setIcon(R.drawable.ic_menu_add)
				.setAlphabeticShortcut('A');
		menu.add(MENU_GROUP_WALLPAPER, MENU_WALLPAPER_SETTINGS, 0,
				R.string.download_wallpaper)
				.setIcon(R.drawable.ic_menu_wallpaper)
				.setAlphabeticShortcut('W');
		menu.add(MENU_GROUP_TOOLS, MENU_THEME, 0, R.string.swing_theme)
				.setIcon(R.drawable.ic_menu_theme);
		final Intent settings = new Intent("android.settings.SETTINGS");
		settings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		menu.add(MENU_GROUP_TOOLS, MENU_SETTINGS, 0, R.string.menu_settings)
				.setIcon(R.drawable.ic_menu_settings)
				.setAlphabeticShortcut('P')
				.setIntent(settings);
		menu.add(MENU_GROUP_TOOLS, MENU_DRAWER_SETTING, 0, R.string.swing_desktop_setting)
				.setIcon(R.drawable.ic_menu_drawer_setting);
		return true;
	}

	/**
	 * The widget host may be missing if onCreate failed early; that NullPointerException is only
	 * logged. Each receiver registered in onCreate is unregistered here.
	 */
	@Override
	public final void onDestroy() {
		super.onDestroy();
		try {
			appWidgetHost.stopListening();
		} catch (NullPointerException ex) {
			Log.w("Launcher", "problem while stopping AppWidgetHost during Launcher destruction", ex);
		}
		TextKeyListener.getInstance().release();
		model.stopLoader();

		for (final ItemInfo item : boundItems) {
			item.recycle();
		}
		getContentResolver().unregisterContentObserver(settingsObserver);
		unregisterReceiver(closeDialogsReceiver);
		unregisterReceiver(packageReceiver);
		unregisterReceiver(timeReceiver);
		unregisterReceiver(themeReceiver);
		getSharedPreferences("launcher.preferences.17vee",
				Context.MODE_PRIVATE)
				.unregisterOnSharedPreferenceChangeListener(this);

	}

	@Override
	public final boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean handled = super.onKeyDown(keyCode, event);
		// KEYCODE_0 through KEYCODE_POUND covers the digits, star and pound in that order. Each
		// opens the dialer with that character; for example, KEYCODE_7 minus KEYCODE_0 gives "7".
		if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_POUND) {
			// Digit, star and pound keys open the dialer
			Intent dial = null;
			if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
				dial = new Intent(
						Intent.ACTION_DIAL,
						Uri.fromParts("tel", Integer.toString(keyCode- KeyEvent.KEYCODE_0), null));
			} else if (keyCode == KeyEvent.KEYCODE_STAR) {
				dial = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "*", null));
			} else {
				dial = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "#",null));
			}
			startActivity(dial);
			handled = true;
		} else if (!handled
				&& !((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).isFullscreenMode()
				&& (keyCode != KeyEvent.KEYCODE_ENTER)
				&& TextKeyListener.getInstance().onKeyDown(workspace,
						searchText, keyCode, event)
				&& (searchText != null) && (searchText.length() > 0)) {
			// Type-to-search: unhandled keys other than Enter go into searchText unless a
			// full-screen input method owns input. Once the buffer holds text, search opens with
			// it.
			handled = onSearchRequested();
		} else if (keyCode == KeyEvent.KEYCODE_MENU && event.isLongPress()) {
			handled = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back also leaves preview mode.
			previewsView.setVisibility(View.GONE);
			setWorkspaceVisibility(View.VISIBLE);
			screenIndicator.setVisibility(View.VISIBLE);
			dragController.removeDropTarget(previewsView);
			dragController.setDragListener(deleteZone);
		}

		return handled;
	}

	/**
	 * A long press on the home button opens the previews unless the drawer is open. Elsewhere, the
	 * cell layout's tag describes the pressed spot: an empty cell opens the add dialog, and an
	 * occupied one starts a drag unless the target is a Folder view.
	 */
	@Override
	public final boolean onLongClick(final View view) {
		boolean allowLongPress = true;
		switch (view.getId()) {
		case R.id.all_apps_button:
			if (!isAllAppsVisible()) {
				workspace.performHapticFeedback(
						HapticFeedbackConstants.LONG_PRESS,
						HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
				showScreenPreviews(view);
				dragController.addDropTarget(previewsView);
				dragController.cancelDrag();
			}

			break;
		default:
			if (isLoadPending()) {
				return false;
			}
			View cellView;
			if (view instanceof CellLayout) {
				cellView = view;
			} else {
				cellView = (View) view.getParent();
			}
			final PendingAddInfo cellInfo = (PendingAddInfo) cellView.getTag();
			if (cellInfo == null) {
				return true;
			}
			if (workspace.isLongPressEnabled()) {
				// Ignored while more than one finger is down, so a pinch does not start a drag.
				if (pointerCount > 1) {
					return true;
				}
				if (cellInfo.target == null) {
					if (cellInfo.emptyCell) {
						workspace.cancelDragPreview();
						workspace.performHapticFeedback(
								HapticFeedbackConstants.LONG_PRESS,
								HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
						showAddItemDialog(cellInfo);
					}
				} else {
					if (!(cellInfo.target instanceof Folder)) {
						workspace
								.performHapticFeedback(
										HapticFeedbackConstants.LONG_PRESS,
										HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
						workspace.addPendingItem(cellInfo);
					}
				}

			}

			break;
		}
		return allowLongPress;
	}

	@Override
	protected final void onNewIntent(final Intent intent) {

		super.onNewIntent(intent);
		if ("android.intent.action.MAIN".equals(intent.getAction())) {
			dismissDialogs();
			boolean alreadyInFront;
			// BROUGHT_TO_FRONT is absent when Home is pressed while this activity is already in
			// front. allAppsVisible is read before closeAllApps closes the drawer, so a press that
			// only closes the drawer does not also jump to the default screen.
			alreadyInFront = ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			final boolean allAppsVisible = isAllAppsVisible();
			if (!workspace.isScrolling()) {
				workspace.setMoveToDefaultScreen(((alreadyInFront) && (!allAppsVisible)));
			}
			closeAllApps();
			final View v = getWindow().peekDecorView();
			if ((v != null) && (v.getWindowToken() != null)) {
				final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case MENU_ADD:
			closeAllApps();
			// vacantCells is the vacancy snapshot taken in onPrepareOptionsMenu.
			showAddItemDialog(vacantCells);
			break;
		case MENU_MANAGER_SETTING: {
			startActivity(new Intent(
					android.provider.Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS));
			break;
		}
		case MENU_WALLPAPER_SETTINGS:
			Intent wallpaperIntent = new Intent(this, StartActivity.class);
			startActivity(wallpaperIntent);
			break;
		case MENU_SEARCH:
			onSearchRequested();
			break;
		case MENU_MANAGE_SCREEN: {
			View view = findViewById(R.id.all_apps_button);
			showScreenPreviews(view);
			dragController.addDropTarget(previewsView);
			dragController.cancelDrag();
			break;
		}
		case MENU_THEME:
			Intent startIntentIntent = new Intent(this, ThemeSettings.class);
			startActivity(startIntentIntent);
			break;
		case MENU_DRAWER_SETTING:
			startActivity(new Intent(this, SoapWallpaperMenu.class));
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	/**
	 * Leaving always drops preview mode and any drag in progress, so the next resume starts on the
	 * plain workspace.
	 */
	@Override
	protected final void onPause() {
		super.onPause();
		dismissProgressDialog();
		paused = true;
		previewsView.setVisibility(View.GONE);
		if (!isAllAppsVisible()) {
			setWorkspaceVisibility(View.VISIBLE);
			screenIndicator.setVisibility(View.VISIBLE);
		}
		dragController.removeDropTarget(previewsView);
		dragController.setDragListener(deleteZone);
		dragController.clearDragState();

	}

	@Override
	protected final void onPrepareDialog(final int id, final Dialog dialog) {
		switch (id) {
		case DIALOG_RENAME_FOLDER:
			if (renamingFolder != null) {
				final EditText input = (EditText) dialog.findViewById(R.id.folder_name);

				final CharSequence text = renamingFolder.title;
				input.setText(text);
				// The whole name is selected so that typing replaces it.
				input.setSelection(0, text.length());
			}
			break;
		}
	}

	/**
	 * Returning false suppresses the menu while the drawer is open and see-through. Otherwise the
	 * vacancy scan done here is kept for MENU_ADD, which is enabled only when an empty cell
	 * exists.
	 */
	@Override
	public final boolean onPrepareOptionsMenu(final Menu menu) {
		boolean allowed = true;
		super.onPrepareOptionsMenu(menu);
		if (allAppsView.isDropEnabled() && !allAppsView.isOpaque()) {
			allowed = false;
		} else {
			boolean enabled = !allAppsView.isOpaque();
			menu.setGroupVisible(MENU_GROUP_ADD, enabled);
			menu.setGroupVisible(MENU_GROUP_MANAGE, enabled);
			menu.setGroupVisible(MENU_GROUP_ADDITIONS, enabled);
			menu.setGroupVisible(MENU_GROUP_EXTRAS, enabled);
			if (enabled) {
				vacantCells = workspace.findAllVacantCells(null);
				enabled = (vacantCells != null) && vacantCells.emptyCell;
				menu.setGroupEnabled(MENU_GROUP_ADD, enabled);
			}
		}

		return allowed;
	}

	/**
	 * Only stores the bundle; finishWorkspaceBinding applies it once the views are bound.
	 */
	@Override
	protected final void onRestoreInstanceState(final Bundle state) {
		savedState = state;
	}

	@Override
	protected final void onResume() {
		super.onResume();
		// A pending theme change dims the window, shows a spinner and returns, leaving paused
		// true. The restart itself is posted by scheduleThemeRestart.
		if (scheduleThemeRestart()) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			ProgressDialog themeDialog = new ProgressDialog(this);
			themeDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			themeDialog.setMessage(getString(R.string.please_wait_for_changetheme));
			themeDialog.show();
			return;
		}
		paused = false;
		if (restoring || loadOnResume) {

			// Set before the loader starts, so adds made during the reload are treated as pending.
			suppressUpdates = true;
			model.startLoader(this, true);

			restoring = false;
			loadOnResume = false;
		}
		previewsView.setVisibility(View.GONE);
		if (!isAllAppsVisible()) {
			setWorkspaceVisibility(View.VISIBLE);
			screenIndicator.setVisibility(View.VISIBLE);
		}
		dragController.removeDropTarget(previewsView);
		dragController.setDragListener(deleteZone);
		Log.d("Launcher", "onResume 2");
		new GcLauncherTask(this).execute();
		Log.d("Launcher", "onResume 3");
		scheduleUpdateCheck();
		recordLaunchCount(getIntent());
		pointerCount = 0;
		Log.d("Launcher", "onResume end" );

	}

	/**
	 * The loader is stopped before a configuration change recreates the activity. The returned
	 * value only marks that this happened.
	 */
	@Override
	public final Object onRetainNonConfigurationInstance() {
		model.stopLoader();
		return Boolean.TRUE;
	}

	/**
	 * The keys written here must match those read in onCreate. A pending add is saved only while
	 * its dialog is open on an empty cell, together with that screen's occupancy grid. A rename is
	 * saved only while its dialog is open.
	 */
	@Override
	protected final void onSaveInstanceState(final Bundle outState) {
		outState.putInt("launcher.current_screen", workspace.getCurrentScreen());
		final ArrayList<Folder> folders = workspace.getUserFolders();
		if (folders.size() > 0) {
			final int size = folders.size();
			final long ids[] = new long[size];
			int i = 0;
			while (i < size) {
				final Folder folder = folders.get(i);
				ids[i] = folder.getInfo().id;
				i++;
			}
			outState.putLongArray("launcher.user_folder", ids);
		} else {
			super.onSaveInstanceState(outState);
		}
		if (isAllAppsVisible()) {
			outState.putBoolean("launcher.all_apps_folder", true);
		}
		if ((pendingAddInfo != null) && (pendingAddInfo.emptyCell) && dialogPending) {
			final PendingAddInfo addInfo = pendingAddInfo;
			final CellLayout layout = (CellLayout) workspace
					.getChildAt(addInfo.screen);
			outState.putInt("launcher.add_screen", addInfo.screen);
			outState.putInt("launcher.add_cellX", addInfo.cellX);
			outState.putInt("launcher.add_cellY", addInfo.cellY);
			outState.putInt("launcher.add_spanX", addInfo.spanX);
			outState.putInt("launcher.add_spanY", addInfo.spanY);
			outState.putInt("launcher.add_countX", layout.getCountX());
			outState.putInt("launcher.add_countY", layout.getCountY());
			outState.putBooleanArray("launcher.add_occupied_cells",
					layout.getOccupiedCells());
		}
		if (renamingFolder != null && dialogPending) {
			outState.putBoolean("launcher.rename_folder", true);
			outState.putLong("launcher.rename_folder_id", renamingFolder.id);
		}

	}

	@Override
	public final boolean onSearchRequested() {
		Log.v("Launcher", "onSearchRequested in");
		startSearch(null, false, null, true);
		return true;
	}

	/**
	 * Only theme keys matter here; the change takes effect at the next onResume.
	 */
	@Override
	public final void onSharedPreferenceChanged(
			final SharedPreferences sharedPreferences, final String key) {
		if (LauncherThemeManager.isThemeKey(key)) {
			themeChanged = true;
		}
	}

	@Override
	public final void startActivityForResult(final Intent intent, final int requestCode) {
		// Negative request codes never return a result. Only non-negative ones mark a pending
		// dialog, which onActivityResult later clears.
		if (requestCode >= 0) {
			dialogPending = true;
		}
		super.startActivityForResult(intent, requestCode);
	}

	/**
	 * Closes the drawer first. Without an initial query, the typed-ahead buffer is used and
	 * emptied. Without app data, a default bundle tags the search as coming from the launcher.
	 */
	@Override
	public final void startSearch(final String initialQuery,
			final boolean selectInitialQuery, final Bundle appSearchData,
			final boolean globalSearch) {
		closeAllApps();
		String query;
		if (initialQuery == null) {
			// Use the typed-ahead text and reset it
			query = searchText.toString();
			searchText.clear();
			searchText.clearSpans();
			Selection.setSelection(searchText, 0);
		} else {
			query = initialQuery;
		}
		Bundle searchData;
		if (appSearchData == null) {
			searchData = new Bundle();
			searchData.putString("search", "launcher-search");
		} else {
			searchData = appSearchData;
		}
		final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchManager.startSearch(query, selectInitialQuery, getComponentName(),
				searchData, globalSearch);
	}

	/**
	 * Posts the restart 1500 ms later when a theme preference changed, and returns true so
	 * onResume stops early. Exceptions are logged and treated as no restart.
	 */
	private boolean scheduleThemeRestart() {

		try {
			if (themeChanged) {

				Handler restartHandler = new RestartHandler(this);

				int delay;
				if (themeName.equals("Default theme0")) {
					delay = 1500;
				} else {
					delay = 1500;
				}
				restartHandler.sendEmptyMessageDelayed(0, delay);
				return true;
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * A stored time of 0 means no check has ever been scheduled. A check is posted 3 s later and
	 * the stored time becomes 1. On a later resume, 1 lies far in the past, so the three-hour test
	 * passes and a check runs.
	 */
	final void scheduleUpdateCheck() {
		SharedPreferences updatePrefs = getSharedPreferences("pref_updatetime",
				Context.MODE_PRIVATE);
		long time = updatePrefs.getLong("pref_int_updatetime", 0);
		if (time == 0) {
			mainHandler.postDelayed(new ScheduledUpdateRunnable(this), 3000);
			SharedPreferences.Editor editor = updatePrefs.edit();
			editor.putLong("pref_int_updatetime", 1L);
			editor.commit();
		}

		if (time != 0) {
			// 3 × 60 × 60 × 1000 = 10,800,000 ms, which is three hours since the last successful
			// check.
			if (System.currentTimeMillis() - time > 3 * 60 * 60 * 1000) {
				UpdateChecker checker = new UpdateChecker(this);
				try {
					// A failed check returns before the time is stored, so the next resume tries
					// again.
					checker.checkUpdate(true);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				SharedPreferences.Editor editor = updatePrefs.edit();
				editor.putLong("pref_int_updatetime",
						System.currentTimeMillis());
				editor.commit();
			}
		}
	}

	/**
	 * Nulling the field makes repeated calls do nothing.
	 */
	final synchronized void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * The theme is resolved once and cached. A name containing "Default theme" selects a built-in
	 * config (0, 1 or 2, with anything else using the plain one) backed by this app's resources.
	 * Any other name is an installed package that supplies the resources; if that package is gone,
	 * the default is restored and persisted. themeResources and themePackage are always set
	 * together.
	 */
	public final ThemeResources getLauncherTheme() {
		if (theme == null) {
			themeName = LauncherThemeManager.getThemeName(getApplicationContext(), "Default theme0");
			if (themeName.contains("Default theme")) {
				if (themeName.equals("Default theme0")) {
					theme = new ThemeResources();
				} else if (themeName.equals("Default theme1")) {
					theme = new DefaultLauncherThemeConfig();
				} else if (themeName.equals("Default theme2")) {
					theme = new IphoneLauncherThemeConfig();
				} else {
					theme = new ThemeResources();
				}
				themePackage = getPackageName();
				themeResources = getResources();
			} else {
				// The theme is an installed package that supplies the resources
				theme = new ThemeResources();
				try {
					themeResources = getPackageManager().getResourcesForApplication(themeName);
					themePackage = themeName;
				} catch (PackageManager.NameNotFoundException e) {
					Log.e("Launcher", "wrong theme, get to default.");
					themeName = "Default theme0";
					LauncherThemeManager.setThemeName(getApplicationContext(), "Default theme0");
					themeResources = getResources();
					themePackage = getPackageName();
				}
			}
		}
		return theme;
	}

	private static final int MENU_GROUP_TOOLS = 0;
	private static final int MENU_GROUP_ADD = 1;
	private static final int MENU_GROUP_WALLPAPER = 2;
	private static final int MENU_GROUP_MANAGE = 3;
	private static final int MENU_GROUP_ADDITIONS = 4;
	private static final int MENU_GROUP_EXTRAS = 5;

	private static final int MENU_ADD = 2;
	private static final int MENU_MANAGER_SETTING = 3;
	private static final int MENU_WALLPAPER_SETTINGS = 4;
	private static final int MENU_SEARCH = 5;
	private static final int MENU_SETTINGS = 6;
	private static final int MENU_MANAGE_SCREEN = 7;
	private static final int MENU_THEME = 8;
	private static final int MENU_DRAWER_SETTING = 9;

	private LayoutInflater inflater;
	private BroadcastReceiver timeReceiver;
	private final BroadcastReceiver packageReceiver = new PackageChangeReceiver(
			this);
	private BroadcastReceiver themeReceiver;
	boolean appsLoaded;

	/**
	 * Only a progress of exactly 1 hides the workspace, which happens once the drawer fully covers
	 * it.
	 */
	public final void onAllAppsProgress(final float f) {
		if (f == 1f) {
			workspace.setVisibility(View.GONE);
		}
	}
}
