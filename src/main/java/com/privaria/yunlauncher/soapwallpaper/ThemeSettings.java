/*
 * Shows launcher themes in two tabbed, three-column scrolling grids: local themes (three built-in
 * presets plus installed packages that answer the "com.tf.launcher.THEMES" action) and online
 * themes fetched through SoapWallpaperApi. Each theme is a HashMap record keyed by strings such as
 * "ItemText", "ItemPreset" and "ItemPackageName", and loadPage turns a page of these records into
 * item views dealt round-robin across column LinearLayouts. Tapping an item calls showPreview,
 * which swaps the grid for a preview gallery. For local themes the gallery is filled at once from
 * drawables; for online themes a ThemeDetailLoadTask is started. themeMode (0 local, 1 online)
 * selects which list, columns and counters the shared methods touch. applyCurrentTheme either
 * applies the theme or downloads an uninstalled online theme's apk, then closes the preview and
 * refreshes the installed and current badges.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.privaria.yunlauncher.ApkInstaller;
import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.launchertheme.DefaultLauncherThemeConfig;
import com.privaria.yunlauncher.launchertheme.IphoneLauncherThemeConfig;
import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own item-click listener so grid taps open a preview, and as the animation listener
 * for the tab indicator slide, during which the central progress bar is shown.
 */
public class ThemeSettings extends Activity implements AdapterView.OnItemClickListener, Animation.AnimationListener {

	// gallery
	private View themeListLayout; // select view
	/**
	 * Its adapter is set to null each time the preview opens and is reattached by
	 * showPreviewImages, so images from the previous theme are not shown in the meantime.
	 */
	private MyGallery previewGallery;
	private View previewLayout;

	// button
	private ImageButton applyButton;
	private ImageButton leftArrowButton;
	private ImageButton rightArrowButton;
	private ImageButton localThemesButton;
	private ImageButton onlineThemesButton;

	// status 壁纸分为联网  和 本地
	private boolean isLoading = false;
	/**
	 * Set true by switchToOnlineThemes when no network info is available. While true, showPreview
	 * and applyCurrentTheme show a toast instead of making online requests.
	 */
	boolean networkError = false;
	/**
	 * Read by loadPage, resetColumns, showPreview and showPreviewImages to pick between the local
	 * and online list, columns and counters.
	 */
	int themeMode = 0; // 0 local; 1 online
	/**
	 * Result of the theme intent query. refreshThemes compares its size with a fresh query to
	 * notice newly installed theme packages.
	 */
	private List resolveInfos;

	/**
	 * Any running task is cancelled before a new detail request starts and when the preview
	 * closes, so at most one detail load is left active.
	 */
	private AsyncTask loadTask; // online theme preview load task
	private ImageLoader themeLoader;


	/**
	 * Record of the theme shown in the preview. Its "ItemPreset" value ("true", "false" or
	 * "online") chooses both the apply path and which list the arrows count against.
	 */
	HashMap currentItem;

	// contains online and local item information
	List onlineThemes = new ArrayList();
	/**
	 * Presets are always placed first, in presetThemes order, followed by installed packages.
	 * Because of this, positions 0 to 2 line up with presetThemes indexes.
	 */
	List localThemes = new ArrayList();

	/**
	 * The order matters: showPreview indexes this array with a localThemes position, and each
	 * preset is named "Default theme" plus its index here, so the first one is "Default theme0".
	 */
	private ThemeResources[] presetThemes = { new ThemeResources(),
			new DefaultLauncherThemeConfig(), new IphoneLauncherThemeConfig() };

	/**
	 * Created lazily when a preview opens and discarded, with its bitmaps cleared, when the
	 * preview closes.
	 */
	ThemeThumbAdapter previewAdapter;
	boolean previewVisible = false;
	/**
	 * Position of the previewed theme in the current list. The arrow handlers clamp it to the
	 * range from 0 to the list size minus 1.
	 */
	int previewIndex = 0;

	/**
	 * Placeholder drawn in each online preview slot until its loader replaces it. It is decoded
	 * again if it has been recycled.
	 */
	private Bitmap loadingBitmap = null;
	Bitmap netErrorBitmap = null;

	/**
	 * Maps a slot index to its ThemePreviewLoader. Keys are always 0 to count-1 with no gaps,
	 * which lets setPreviewVisible cancel every loader by looping over 0 to size-1.
	 */
	private HashMap previewTasks = new HashMap();
	/**
	 * Detail of the online theme being previewed. showPreviewImages uses the size of its preview
	 * list as the number of gallery slots.
	 */
	ThemeResponse onlineThemeInfo = null;

	// column parts
	private int itemHeight = 120;
	private LinearLayout localContainer;
	private LinearLayout onlineContainer;
	/**
	 * Each list holds columnCount vertical LinearLayouts; loadPage picks one by column index and
	 * appends item views to it.
	 */
	ArrayList localColumns;
	ArrayList onlineColumns;
	/**
	 * Read by refreshItemImages with keys 1 to the loaded count. These match the 1-based ids that
	 * loadPage gives each flow view.
	 */
	HashMap localItemViews;
	HashMap onlineItemViews;
	LazyScrollViewVertical onlineScroll;
	LazyScrollViewVertical localScroll;
	ImageView localTabIndicator;
	ImageView onlineTabIndicator;
	TranslateAnimation tabAnimation;
	/**
	 * Each column is screen width divided by this value wide, and item height is three quarters of
	 * that width.
	 */
	private int columnCount = 3;
	ProgressDialog progressDialog;
	private Handler itemHandler;
	/**
	 * loadPage places list items from pageIndex*pageSize up to, but not including,
	 * (pageIndex+1)*pageSize. With the defaults this is items 0 to 11.
	 */
	int pageSize = 12;
	int pageIndex = 0;
	int pendingCount = 0;
	/**
	 * Number of items already placed in each grid. It is also the last id handed out, so the next
	 * item gets this value plus 1.
	 */
	int localLoadedCount = 0;
	int onlineLoadedCount = 0;

	// REIVER网络状态监视者
	private BroadcastReceiver networkReceiver;

	/*
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_settings);

		// Both indicators are hidden and then only the local one is shown, so the local tab starts
		// marked, matching the default themeMode of 0.
		localTabIndicator = (ImageView) findViewById(R.id.imageViewbtn1);
		onlineTabIndicator = (ImageView) findViewById(R.id.imageViewbtn2);
		localTabIndicator.setVisibility(View.INVISIBLE);
		onlineTabIndicator.setVisibility(View.INVISIBLE);
		localTabIndicator.setVisibility(View.VISIBLE);

		themeListLayout = findViewById(R.id.themelistlayout);
		previewGallery = (MyGallery) findViewById(R.id.preview);
		previewLayout = findViewById(R.id.previewlayout);

		leftArrowButton = (ImageButton) findViewById(R.id.leftarrowbtn);
		leftArrowButton.setOnClickListener(new PreviousPreviewClickListener(this));

		rightArrowButton = (ImageButton) findViewById(R.id.rightarrowbtn);
		rightArrowButton.setOnClickListener(new NextPreviewClickListener(this));

		applyButton = (ImageButton) findViewById(R.id.applybtn);
		applyButton.setOnClickListener(new ThemeApplyClickListener(this));

		// The maps must exist before the first load, because resetColumns and onDestroy clear them
		// without a null check on the resetColumns side.
		localItemViews = new HashMap();
		onlineItemViews = new HashMap();
		// Builds the local list, creates the columns through initColumns and places the first
		// page, all before the tab buttons are wired.
		loadLocalThemes();

		// on line local button
		localThemesButton = (ImageButton) findViewById(R.id.btnLocalThemes);
		localThemesButton.setOnClickListener(new LocalThemesClickListener(this));
		localThemesButton.setFocusable(true);
		onlineThemesButton = (ImageButton) findViewById(R.id.btnOnlineThemes);
		onlineThemesButton.setOnClickListener(new OnlineThemesClickListener(this));
		onlineThemesButton.setFocusable(true);

		// Decoded once here. loadingBitmap serves as the placeholder for online preview slots.
		loadingBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.loading);
		netErrorBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.net_error);
	}

	/*
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Releases bitmaps and views held by loaders, adapters and lists. After super returns, it
		// logs native heap use before and after a System.gc call and deletes the cache "temp"
		// directory.
		if (themeLoader != null) {
			themeLoader.shutdown();
			themeLoader.clearCache();
		}
		if (resolveInfos != null) {
			resolveInfos.clear();
		}
		if (localThemes != null) {
			localThemes.clear();
		}
		if (onlineThemes != null) {
			onlineThemes.clear();
		}
		if (previewAdapter != null) {
			previewAdapter.clearCache();
		}
		if (onlineItemViews != null) {
			onlineItemViews.clear();
		}
		if (localItemViews != null) {
			localItemViews.clear();
		}
		if (localColumns != null) {
			localColumns.clear();
		}
		if (onlineColumns != null) {
			onlineColumns.clear();
		}
		if (localContainer != null) {
			localContainer.removeAllViews();
		}
		super.onDestroy();
		long allocNativeHeap = Debug.getNativeHeapAllocatedSize();
		Log.e("ThemeSettings", "Destory: allocNativeHeap=" + allocNativeHeap);
		System.gc();
		allocNativeHeap = Debug.getNativeHeapAllocatedSize();
		// Removes only the files directly inside the directory, then the directory itself.
		ThemeSettings.clearTempFiles(new File(getCacheDir(), "temp"));
		Log.e("ThemeSettings", "allocNativeHeap=" + allocNativeHeap);
	}

	/**
	 * index is a position in the list for the current themeMode. Local themes are decoded into the
	 * adapter right away and shown. Online themes only start an asynchronous detail load, after
	 * which the preview is displayed.
	 */
	private void showPreview(int index) {

		if (previewAdapter == null) {
			previewAdapter = new ThemeThumbAdapter(this, this);
		}

		if (themeMode == 0) {
			currentItem = (HashMap) localThemes.get(index);
			previewVisible = true;
			// setPreviewVisible(true) detaches the gallery adapter and updates the arrows before
			// any bitmaps are added, so the gallery only shows the new theme once
			// showPreviewImages reattaches the adapter.
			setPreviewVisible(previewVisible);
			if (currentItem.get("ItemPreset").equals("true")) {
				// This is valid only because presets occupy the first positions of localThemes in
				// the same order. For example, index 1 gives DefaultLauncherThemeConfig.
				ThemeResources curRes = presetThemes[index];
				Bitmap bmp;
				// Clearing first means slots from a previous theme with more previews do not
				// linger past this theme's count.
				previewAdapter.clearCache();
				for (int i = 0; i < curRes.getThemePreviewNames().length; i++) {
					int rscid = getResources().getIdentifier(
							curRes.getThemePreviewNames()[i], "drawable",
							getPackageName());
					// When a preview name is missing, or its resource cannot be decoded,
					// decodeResource yields null and the generic launcher preview fills that slot.
					bmp = BitmapFactory.decodeResource(getResources(), rscid);
					if (bmp != null) {
						previewAdapter.putBitmap(i, bmp);
						previewAdapter.notifyDataSetChanged();
					} else {
						bmp = BitmapFactory.decodeResource(getResources(),
								R.drawable.theme_preview_launcher);
						previewAdapter.putBitmap(i, bmp);
						previewAdapter.notifyDataSetChanged();
					}
				}
			} else {
				// An installed theme package is read through the base ThemeResources preview
				// names, looked up in that package's own Resources. A lookup id of 0 falls back to
				// the generic preview image, so position always equals the loop index.
				String pckname = (String) currentItem.get("ItemPackageName");
				Resources pckres;
				Bitmap bmp;
				ThemeResources curres;
				try {
					curres = new ThemeResources();
					pckres = getPackageManager().getResourcesForApplication(
							pckname.toString());
					int position = 0;
					String[] names = curres.getThemePreviewNames();
					int length = names.length;
					for (int i = 0; i < length; i++) {
						String element = names[i];
						int rscid = pckres.getIdentifier(element, "drawable",
								pckname.toString());
						if (rscid == 0) {
							bmp = BitmapFactory.decodeResource(getResources(),
									R.drawable.theme_preview_launcher);
						} else {
							bmp = BitmapFactory.decodeResource(pckres, rscid);
						}
						previewAdapter.putBitmap(position, bmp);
						previewAdapter.notifyDataSetChanged();
						position++;
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
			}
			showPreviewImages();
		} else {
			if (themeMode == 1) {
				// Returns before touching currentItem, so the previous selection stays in place.
				if (networkError) {
					Toast.makeText(this, R.string.error_cannot_access_net, 5).show();
					return;
				}
				currentItem = (HashMap) onlineThemes.get(index);
				Integer id = (Integer) currentItem.get("ItemThemeId");
				// An id of -1 starts no detail load, so no preview appears for that item.
				if (id.intValue() != -1) {
					setProgressVisible(true);
					if (loadTask != null && !loadTask.isCancelled()) {
						loadTask.cancel(true);
					}
					loadTask = new ThemeDetailLoadTask(this).execute(new Integer[] { id });
				}
			}
		}
	}

	/**
	 * autopage index starting from 0
	 * 
	 * @param pageIndex
	 * @param pageSize
	 * @param list
	 */
	final void loadPage(int pageIndex, int pageSize, List list) {
		// Places one page of items into the current mode's columns, dealing them round-robin.
		// Example with pageIndex 1 and pageSize 12: items 12 to 23 are placed, and the column
		// starts at 12 % 3 = 0. Each item gets the id loadedCount+1 and the row ceil(id/3); for
		// instance the 5th item is on row 2. The list may be shorter than the page, in which case
		// the loop stops at its end.
		int size;
		Log.v("theme", "pageindex = " + pageIndex);
		int currentIndex = pageSize * pageIndex;
		int colIndex = currentIndex % columnCount;
		size = list.size();
		Log.v("theme", "local_loaded_count = " + this.localLoadedCount
				+ " currentIndex=" + currentIndex);
		if (themeMode == 1) {
			Log.v("theme", "load online image");
			// Continues from the online counter, so a later page keeps numbering ids and rows
			// where the last one stopped.
			int loadedCount = onlineLoadedCount;
			for (int i = currentIndex; i < (pageIndex + 1) * pageSize; i++) {
				if (i >= size) {
					break;
				}
				loadedCount++;
				if (colIndex >= columnCount) {
					colIndex = 0;
				}
				String imageUrl = (String) ((HashMap) list.get(i)).get("ItemImageUrl");
				// Example: loadedCount 4 with 3 columns gives ceil(1.33) = 2, the second row.
				int row = (int) Math.ceil((double) loadedCount
						/ (double) columnCount);
				HashMap item = (HashMap) list.get(i);

				View v = LayoutInflater.from(this).inflate(
						R.layout.theme_item_layout, null);
				ItemViewHolder holder = new ItemViewHolder(this, v);
				v.setTag(holder);
				v.setPadding(0, 10, 0, 10);
				ImageView itemImageView = holder.getImageView();
				FlowViewVertical itemFlowView = holder.getFlowView();

				// The spinner shows for any state other than null, "done" or "failed". Items from
				// loadOnlineThemes start as "none", so they open with it visible.
				String dlstate = ((String) item.get("ItemDLState"));
				if (dlstate == null || dlstate.equals("done")
						|| dlstate.equals("failed")) {
					ProgressBar viewById = (ProgressBar) v
							.findViewById(R.id.progressBarItemImageLoading);
					viewById.setVisibility(View.INVISIBLE);
				} else {
					ProgressBar itemLoadProgressBar = (ProgressBar) v
							.findViewById(R.id.progressBarItemImageLoading);
					itemLoadProgressBar.bringToFront();
					itemLoadProgressBar.setVisibility(View.VISIBLE);
				}

				// Badges an item as downloaded when getPackageInfo finds its package. A missing
				// package leaves the default image.
				String pckname = (String) item.get("ItemPackageName");
				if (pckname != null && !pckname.equals("")) {
					try {
						getPackageManager().getPackageInfo(pckname, 0);
						itemImageView.setImageResource(R.drawable.theme_downloaded_item);
					} catch (PackageManager.NameNotFoundException e) {

					}
				}

				// Falls back to "Default theme0", so with no stored theme the first preset is
				// marked current. This badge is set after the downloaded one and so overrides it.
				String currentThemePckname = LauncherThemeManager.getThemeName(
						getApplicationContext(), "Default theme0");
				if (currentThemePckname.equals(pckname)) {
					itemImageView.setImageResource(R.drawable.theme_current_item);
				}

				holder.getTextView().setText((String) item.get("ItemText"));
				itemFlowView.setIndex(colIndex);
				itemFlowView.setLoadState(row);
				// The flow view and the image source share the same id, which is how
				// refreshItemImages finds this view again later.
				itemFlowView.setId(loadedCount);
				itemFlowView.setHandler(itemHandler);

				ThemeImageSource itemImageSource = new ThemeImageSource();
				itemImageSource.setId(loadedCount);
				itemImageSource.setImageUrl(imageUrl);
				itemImageSource.setHeight(itemHeight);
				itemImageSource.setSource("online");
				itemImageSource.setPackageName(pckname);
				itemFlowView.setLoader(itemImageSource);
				itemFlowView.scaleToWidth();
				itemFlowView.loadImage();

				((LinearLayout) onlineColumns.get(colIndex)).addView(v);
				onlineScroll.forceLayout();
				colIndex++;
			}
			// Stored so that the next page and refreshItemImages know how many ids are in use.
			onlineLoadedCount = loadedCount;
		} else {
			Log.v("theme", "load local image");
			int loadedCount = localLoadedCount;
			for (int i = currentIndex; i < (pageIndex + 1) * pageSize; i++) {
				if (i >= size) {
					break;
				}
				loadedCount++;
				if (colIndex >= columnCount) {
					colIndex = 0;
				}
				// Local items pass their "LocalResId" preview resource along with the column, the
				// row ceil(id/3) and the id to addLocalItem.
				addLocalItem((Integer) ((HashMap) list.get(i)).get("LocalResId"),
						colIndex, (int) Math.ceil(loadedCount
								/ (double) columnCount), loadedCount,
						(HashMap) list.get(i));
				colIndex++;
			}
			localLoadedCount = loadedCount;
		}
	}

	/**
	 * Builds one local grid item, with badges set the same way as for online items. The preview
	 * image comes from this app's resources for presets and from the theme package's resources
	 * otherwise. When resourceId is null, or the package's resources cannot be loaded, the view is
	 * built but never added to a column.
	 */
	private void addLocalItem(Integer resourceId, int index, int loadState,
			int id, HashMap item) {
		Resources themeResources;
		View v = LayoutInflater.from(this).inflate(R.layout.theme_item_layout,
				null);
		ItemViewHolder holder = new ItemViewHolder(this, v);
		v.setTag(holder);
		v.setPadding(0, 10, 0, 10);
		ImageView itemImageView = holder.getImageView();
		FlowViewVertical itemFlowView = holder.getFlowView();

		String dlstate = ((String) item.get("ItemDLState"));
		if (dlstate == null || dlstate.equals("done")
				|| dlstate.equals("failed")) {
			ProgressBar viewById = (ProgressBar) v
					.findViewById(R.id.progressBarItemImageLoading);
			viewById.setVisibility(View.INVISIBLE);
		} else {
			ProgressBar itemLoadProgressBar = (ProgressBar) v
					.findViewById(R.id.progressBarItemImageLoading);
			itemLoadProgressBar.bringToFront();
			itemLoadProgressBar.setVisibility(View.VISIBLE);
		}

		String pckname = (String) item.get("ItemPackageName");
		if (pckname != null && !pckname.equals("")) {
			try {
				getPackageManager().getPackageInfo(pckname, 0);
				itemImageView.setImageResource(R.drawable.theme_downloaded_item);
			} catch (PackageManager.NameNotFoundException e) {

			}
		}

		String currentThemePckname = LauncherThemeManager.getThemeName(
				getApplicationContext(), "Default theme0");
		if (currentThemePckname.equals(pckname)) {
			itemImageView.setImageResource(R.drawable.theme_current_item);
		}

		holder.getTextView().setText((String) item.get("ItemText"));
		if (resourceId != null) {
			try {
				// Preset resource ids were looked up in this app during list building, so they
				// must be decoded with this app's own Resources.
				if (item.get("ItemPreset").equals("true")) {
					themeResources = getResources();
				} else {
					themeResources = getPackageManager()
							.getResourcesForApplication(pckname.toString());
				}
				itemFlowView.setIndex(index);
				itemFlowView.setLoadState(loadState);
				itemFlowView.setId(id);
				itemFlowView.setHandler(itemHandler);

				ThemeImageSource itemImageSource = new ThemeImageSource();
				itemImageSource.setId(id);
				itemImageSource.setHeight(itemHeight);
				itemImageSource.setResourceId(resourceId.intValue());
				itemImageSource.setResources(themeResources);
				itemImageSource.setSource("local");
				itemImageSource.setPackageName(pckname);
				itemFlowView.setLoader(itemImageSource);
				itemFlowView.scaleToWidth();
				itemFlowView.loadImage();

				// index must be below columnCount, since it selects one of the column layouts
				// built by initColumns or resetColumns.
				LinearLayout linearLayout = (LinearLayout) localColumns
						.get(index);
				linearLayout.addView(v);
				localScroll.forceLayout();
			} catch (PackageManager.NameNotFoundException e) {
			}
		}

	}

	/**
	 * Switches between the grid and the preview. Hiding also hides the progress bar, clears and
	 * drops the adapter, cancels the detail task and every preview loader, and resets previewIndex
	 * to 0.
	 */
	private void setPreviewVisible(boolean visible) {
		Log.v("ThemeSettings", "setPreviewVisible visible = " + visible);
		if (visible) {
			findViewById(R.id.themepreviewayout).setVisibility(View.VISIBLE);
			themeListLayout.setVisibility(View.INVISIBLE);
			previewGallery.setVisibility(View.VISIBLE);
			previewLayout.setVisibility(View.VISIBLE);
			previewGallery.setAdapter(null);
			updateArrows();
		} else {
			setProgressVisible(false);
			findViewById(R.id.themepreviewayout).setVisibility(View.INVISIBLE);
			themeListLayout.setVisibility(View.VISIBLE);
			previewGallery.setVisibility(View.INVISIBLE);
			previewLayout.setVisibility(View.INVISIBLE);
			if (previewAdapter != null) {
				previewAdapter.clearCache();
				previewAdapter = null;
			}

			if (loadTask != null && !loadTask.isCancelled()) {
				loadTask.cancel(true);
			}

			// Looking loaders up by keys 0 to size-1 works because showPreviewImages always
			// inserts consecutive keys starting at 0.
			for (int i = 0; i < previewTasks.size(); i++) {
				Boolean result = ((ThemePreviewLoader) previewTasks.get(Integer.valueOf(i)))
						.cancel(true);
				Log.v("ThemeSettings", "result = " + result);
			}
			previewTasks.clear();
			this.previewIndex = 0;
		}
	}

	/**
	 * Queries available themes from PackageManager and populates the local list
	 * of themes
	 */
	private void loadLocalThemes() {
		// Builds localThemes with presets first, then one record per activity that answers the
		// theme intent. Each installed package's preview drawable and title string are read
		// through the base ThemeResources names. Packages whose resources cannot be loaded are
		// skipped. Finally the columns are created and the current page is placed.
		Resources curres;
		LauncherThemeManager.getThemeName(getApplicationContext(), "Default theme0");
		Intent intent = new Intent(
				"com.tf.launcher.THEMES");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		this.resolveInfos = getPackageManager().queryIntentActivities(intent, 0);

		localThemes.clear();
		int i = 0;
		for (ThemeResources presetTheme : this.presetThemes) {
			int rscid = getResources().getIdentifier(presetTheme.getLauncherPreviewName(), "drawable",
					getPackageName());
			// Each preset's title string must exist in this app's resources, because the looked-up
			// id is passed straight to getString.
			String presetid = getString(getResources().getIdentifier(
					presetTheme.getThemeTitle(), "string", getPackageName()));
			HashMap preset = new HashMap();
			preset.put("ItemText", presetid);
			preset.put("ItemPreset", "true");
			preset.put("ItemPackageName", "Default theme" + i);
			preset.put("LocalResId", Integer.valueOf(rscid));
			this.localThemes.add(preset);
			i++;
		}

		for (int j = 0; j < this.resolveInfos.size(); j++) {
			
			HashMap local = new HashMap();
			String pckname = ((ResolveInfo) this.resolveInfos.get(j)).activityInfo.packageName
					.toString();
			try {
				ThemeResources custres = new ThemeResources();
				curres = getPackageManager().getResourcesForApplication(
						pckname.toString());
				int custrscid = curres.getIdentifier(
						custres.getLauncherPreviewName(), "drawable",
						pckname.toString());
				int custid = curres.getIdentifier(custres.getThemeTitle(),
						"string", pckname.toString());
				String customName = curres.getString(custid);
				local.put("ItemText", customName);
				local.put("ItemPreset", "false");
				local.put("ItemPackageName", pckname);
				local.put("LocalResId", Integer.valueOf(custrscid));
				localThemes.add(local);
			} catch (PackageManager.NameNotFoundException e) {

			}
		}

		// initColumns must run before loadPage, since loadPage relies on localColumns, localScroll
		// and itemHandler.
		initColumns();
		loadPage(this.pageIndex, this.pageSize, this.localThemes);
	}

	/**
	 * At index 0 the decrement is undone and nothing reloads. Example: 0 becomes -1 and is reset
	 * to 0. Otherwise the arrows are updated and the previous theme is shown.
	 */
	static void showPreviousPreview(ThemeSettings settings) {
		settings.previewIndex--;
		if (settings.previewIndex < 0) {
			settings.previewIndex = 0;
		} else {
			settings.updateArrows();
			settings.showPreview(settings.previewIndex);
		}
	}

	static void openPreview(ThemeSettings settings, int index) {
		settings.showPreview(index);
	}

	/**
	 * bringToFront keeps the spinner drawn above the gallery.
	 */
	final void setProgressVisible(boolean visible) {
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBarImageLoading);
		if (visible) {
			progressBar.bringToFront();
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * For local themes, showPreview has already filled the adapter, so it is only attached. For
	 * online themes there is one slot per entry in onlineThemeInfo's preview list: each slot gets
	 * the loading placeholder and its own ThemePreviewLoader keyed by slot index, and then the
	 * adapter is attached. Both paths fade the gallery in.
	 */
	final void showPreviewImages() {
		if (previewAdapter == null) {
			previewAdapter = new ThemeThumbAdapter(this, this);
		}
		Animation anim = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		previewGallery.startAnimation(anim);
		if (themeMode == 0) {
			previewGallery.setAdapter(previewAdapter);
		} else if (themeMode == 1) {
			Log.v("ThemeSettings", "getOnlineThemePreview");
			previewAdapter.clearCache();
			int count = onlineThemeInfo.getPreviews().size();

			// Cancels the loaders left from the previous online theme before the map is rebuilt.
			for (int i = 0; i < previewTasks.size(); i++) {
				((ThemePreviewLoader) previewTasks.get(i)).cancel(true);
			}
			previewTasks.clear();
			for (int j = 0; j < count; j++) {
				if (!previewTasks.containsKey(j)) {
					// A recycled bitmap can no longer be drawn, so a fresh copy is decoded before
					// it is used as a placeholder.
					if (loadingBitmap.isRecycled()) {
						loadingBitmap = null;
						loadingBitmap = BitmapFactory.decodeResource(
								getResources(), R.drawable.loading);
					}
					previewAdapter.putBitmap(j, loadingBitmap);
					ThemePreviewLoader previewLoader = new ThemePreviewLoader(
							this, j);
					previewTasks.put(j, previewLoader);
					previewLoader.execute(new Integer[] { j });
				}
			}
			previewGallery.setAdapter(previewAdapter);
		}
	}

	/**
	 * Counts against onlineThemes when the current record is marked "online", and against
	 * localThemes otherwise. Stepping past the last index clamps back to it without reloading.
	 * Example: with 5 local themes, index 4 becomes 5, is above 4, and is set back to 4.
	 */
	static void showNextPreview(ThemeSettings settings) {
		int count = 0;
		settings.previewIndex++;
		if (settings.currentItem.get("ItemPreset").equals("online")) {
			if (settings.onlineThemes != null) {
				count = settings.onlineThemes.size();
			}
		} else if (settings.localThemes != null) {
			count = settings.localThemes.size();
		}
		if (settings.previewIndex > count - 1) {
			count--;
			settings.previewIndex = count;
		} else {
			settings.updateArrows();
			settings.showPreview(settings.previewIndex);
		}
	}

	static void updatePreviewVisible(ThemeSettings settings, boolean visible) {
		settings.setPreviewVisible(visible);
	}

	/**
	 * The dialog is built once and reused. Cancelling it by the user goes to
	 * OnlineLoadingCancelListener.
	 */
	final void showLoadingDialog(boolean show) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(getResources().getString(R.string.theme_loading));
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
			progressDialog
					.setOnCancelListener(new OnlineLoadingCancelListener(this));
		}

		if (show) {
			progressDialog.show();
		} else {
			progressDialog.dismiss();
		}
	}

	/**
	 * The left arrow is disabled at index 0 and the right arrow at the last index of the list that
	 * matches currentItem's type. The right arrow is left unchanged while currentItem is null.
	 */
	final void updateArrows() {
		int next_index = 0;
		if (previewIndex == 0) {
			leftArrowButton
					.setImageResource(R.drawable.theme_preview_arrow_left_disable);
		} else {
			leftArrowButton
					.setImageResource(R.drawable.theme_preview_arrow_left_normal);
		}
		if (currentItem != null) {
			String itemtype = ((String) currentItem.get("ItemPreset"));
			if (itemtype.equals("online")) {
				if (onlineThemes != null) {
					next_index = onlineThemes.size();
				}
			} else if (localThemes != null) {
				next_index = localThemes.size();
			}
			if (previewIndex == next_index - 1) {
				rightArrowButton
						.setImageResource(R.drawable.theme_preview_arrow_right_disable);
			} else {
				rightArrowButton
						.setImageResource(R.drawable.theme_preview_arrow_right_normal);
			}
		}
	}

	/**
	 * Presets are applied by their "Default theme" plus index name, and installed local themes by
	 * package name. Online themes are applied only if their package is installed. Otherwise the
	 * "ItemUrl" apk is downloaded as "<ItemText>.apk", unless there is a network error, in which
	 * case a toast is shown and the method returns with the preview still open.
	 */
	static void applyCurrentTheme(ThemeSettings settings) {
		if (settings.currentItem.get("ItemPreset").equals("true")) {
			LauncherThemeManager.applyTheme(settings.getApplicationContext(),
					(String) settings.currentItem.get("ItemPackageName"));
		} else if (settings.currentItem.get("ItemPreset").equals("online")) {
			String pckname = (String) settings.currentItem.get("ItemPackageName");
			if (pckname != null && !pckname.equals("")) {
				try {
					settings.getPackageManager().getPackageInfo(pckname, 0);
					LauncherThemeManager.applyTheme(settings.getApplicationContext(),
							(String) settings.currentItem.get("ItemPackageName"));
				} catch (PackageManager.NameNotFoundException e) {
					if (settings.networkError) {
						Toast.makeText(settings, R.string.error_cannot_access_net, 5).show();
						return;
					}
					// theme not installed yet, download its apk
					new ApkInstaller().download(settings,
							(String) settings.currentItem.get("ItemUrl"),
							(String) settings.currentItem.get("ItemText") + ".apk");
				}
			} else {
				Toast.makeText(settings, R.string.packagename_is_invalid, 5).show();
			}
		} else {
			LauncherThemeManager.applyTheme(settings.getApplicationContext(),
					(String) settings.currentItem.get("ItemPackageName"));
		}
		// Closing the preview and refreshing the badges moves the "current" marker to the theme
		// just applied.
		settings.previewVisible = false;
		settings.setPreviewVisible(settings.previewVisible);
		settings.refreshItemImages();
	}

	/**
	 * Always closes the preview, dismisses the dialog and stops the image loader. The tab swap
	 * runs only when coming from online mode. refreshThemes runs every time, so themes installed
	 * meanwhile (for example a downloaded online theme) show up.
	 */
	final void switchToLocalThemes() {
		Log.v("ThemeSettings", "SwitchToLocalThemes");
		if (previewVisible) {
			previewVisible = false;
			setPreviewVisible(previewVisible);
		}

		showLoadingDialog(false);
		if (themeLoader != null) {
			themeLoader.shutdown();
		}

		// Both left positions are read before visibility changes. The local indicator then slides
		// from the online indicator's x position to its own over 200 ms.
		int indicator_dist1 = localTabIndicator.getLeft();
		int indicator_dist2 = onlineTabIndicator.getLeft();

		if (themeMode != 0) {
			localTabIndicator.setVisibility(View.VISIBLE);
			onlineTabIndicator.setVisibility(View.INVISIBLE);
			
			tabAnimation = new TranslateAnimation(indicator_dist2-indicator_dist1, 0, 0, 0);
			tabAnimation.setDuration(200);
			localTabIndicator.startAnimation(tabAnimation);
			tabAnimation.setAnimationListener(this);
			
			localScroll.setVisibility(View.VISIBLE);
			onlineScroll.setVisibility(View.GONE);
			
			themeMode = 0;
		}

		refreshThemes();
	}

	/**
	 * Wires both scroll views and the shared item handler, then builds columnCount columns for
	 * each container. Example: a 720 px wide screen gives 240 px columns and an itemHeight of 180.
	 */
	private void initColumns() {
		localScroll = (LazyScrollViewVertical) findViewById(R.id.theme_scroll_local);
		localScroll.initContent();
		localScroll
				.setScrollListener(new LocalScrollListener(this));

		onlineScroll = (LazyScrollViewVertical) findViewById(R.id.theme_scroll_online);
		onlineScroll.initContent();
		onlineScroll
				.setScrollListener(new OnlineScrollListener(this));

		localContainer = (LinearLayout) findViewById(R.id.theme_container_local);
		onlineContainer = (LinearLayout) findViewById(R.id.theme_container_online);
		itemHandler = new ThemeItemHandler(this);

		localColumns = new ArrayList();
		onlineColumns = new ArrayList();

		int columnWidth = getWindowManager().getDefaultDisplay().getWidth()
				/ columnCount;
		itemHeight = columnWidth * 3 / 4;
		for (int i = 0; i < columnCount; i++) {
			LinearLayout linearLayout = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setLayoutParams(layoutParams);
			localColumns.add(linearLayout);
			localContainer.addView(linearLayout);
		}

		for (int i = 0; i < columnCount; i++) {
			LinearLayout linearLayout = new LinearLayout(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					columnWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			linearLayout.setLayoutParams(layoutParams);
			onlineColumns.add(linearLayout);
			onlineContainer.addView(linearLayout);
		}
	}

	/**
	 * Shows the loading dialog first. With no network info it marks networkError and falls back to
	 * local, which dismisses the dialog. An empty online list starts ThemeListLoadTask; an already
	 * loaded list is kept and the dialog is dismissed.
	 */
	static void switchToOnlineThemes(ThemeSettings settings) {
		if (settings.previewVisible) {
			settings.previewVisible = false;
			settings.setPreviewVisible(settings.previewVisible);
		}
		settings.showLoadingDialog(true);
		int indicator_dist1 = settings.localTabIndicator.getLeft();
		int indicator_dist2 = settings.onlineTabIndicator.getLeft();
		settings.localTabIndicator.getTop();
		settings.onlineTabIndicator.getTop();
		if (settings.themeMode != 1) {
			settings.localTabIndicator.setVisibility(View.INVISIBLE);
			settings.onlineTabIndicator.setVisibility(View.VISIBLE);
			// The online indicator slides from the local indicator's x position to its own, the
			// mirror of switchToLocalThemes.
			settings.tabAnimation = new TranslateAnimation(indicator_dist1 - indicator_dist2, 0, 0, 0);
			settings.tabAnimation.setDuration(200);
			settings.onlineTabIndicator.startAnimation(settings.tabAnimation);
			settings.tabAnimation.setAnimationListener(settings);
			settings.localScroll.setVisibility(View.GONE);
			settings.onlineScroll.setVisibility(View.VISIBLE);
			settings.themeMode = 1;
		}
		if (LauncherThemeManager.getNetworkInfo() == null) {
			Toast.makeText(settings, R.string.error_cannot_access_net, 5).show();
			settings.networkError = true;
			settings.switchToLocalThemes();
		} else if (settings.onlineThemes.size() == 0) {
			new ThemeListLoadTask(settings).execute(new Void[0]);
		} else {
			settings.showLoadingDialog(false);
		}
	}

	/**
	 * Rebuilds only the current mode's columns. It clears that mode's view map and zeroes its
	 * loaded count, so the next loadPage starts again at id 1. The local variable index holds the
	 * column width.
	 */
	final void resetColumns() {
		int index = getWindowManager().getDefaultDisplay().getWidth()
				/ columnCount;
		if (themeMode == 1) {
			onlineItemViews.clear();
			onlineColumns.clear();
			onlineContainer.removeAllViews();
			for (int i = 0; i < columnCount; i++) {
				LinearLayout layout = new LinearLayout(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						index, LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setLayoutParams(layoutParams);
				onlineColumns.add(layout);
				onlineContainer.addView(layout);
			}
			onlineLoadedCount = 0;
		} else {
			localItemViews.clear();
			localColumns.clear();
			localContainer.removeAllViews();
			for (int i = 0; i < columnCount; i++) {
				LinearLayout layout = new LinearLayout(this);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						index, LinearLayout.LayoutParams.WRAP_CONTENT);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.setLayoutParams(layoutParams);
				localColumns.add(layout);
				localContainer.addView(layout);
			}
			localLoadedCount = 0;
		}
	}

	static void hideProgress(ThemeSettings settings) {
		settings.setProgressVisible(false);
	}

	/**
	 * First, while the first page of local items is started but not full and more local themes
	 * exist, it adds exactly one more item. Example: 5 loaded with 6 themes gives j 5, column 2,
	 * row 2 and id 6. Then, for each loaded item in both grids, it finds the flow view by id,
	 * resets the badge, and reapplies the downloaded and current markers.
	 */
	final void refreshItemImages() {
		if (localLoadedCount > 0 && localLoadedCount < (pageIndex + 1) * pageSize) {
			if (localLoadedCount < localThemes.size()) {
				int j = localLoadedCount;
				int index = j % columnCount;
				HashMap item = (HashMap) localThemes.get(j);
				Integer resourceId = (Integer) item.get("LocalResId");
				int loadState = (int) Math.ceil((j + 1) / (double) columnCount);
				addLocalItem(resourceId, index, loadState, j + 1,
						(HashMap) localThemes.get(j));
				localLoadedCount++;
			}
		}

		for (int i = 0; i < onlineLoadedCount; i++) {
			FlowViewVertical flowView = (FlowViewVertical) onlineItemViews
					.get(i + 1);
			if (flowView == null) {
				continue;
			}
			// The flow view's grandparent is treated as the item root that holds the badge image.
			View v = (View) flowView.getParent().getParent();
			if (v == null) {
				continue;
			}
			ImageView itemImageView = (ImageView) v
					.findViewById(R.id.ItemImageTag);
			// Cleared first so that an uninstalled or no longer current theme loses its old badge.
			itemImageView.setImageBitmap(null);

			// Item i pairs with id i+1 because loadPage numbers items in list order starting from
			// 1.
			String pname = ((String) ((HashMap) onlineThemes.get(i)).get("ItemPackageName"));
			if (pname != null && !pname.equals("")) {
				try {
					getPackageManager().getPackageInfo(pname, 0);
					itemImageView
							.setImageResource(R.drawable.theme_downloaded_item);
				} catch (PackageManager.NameNotFoundException e) {

				}
			}

			String currentThemePname = LauncherThemeManager.getThemeName(
					getApplicationContext(), "Default theme0");
			if (currentThemePname.equals(pname)) {
				itemImageView.setImageResource(R.drawable.theme_current_item);
			}
		}

		for (int i = 0; i < localLoadedCount; i++) {
			FlowViewVertical flowView = (FlowViewVertical) localItemViews
					.get(i + 1);
			if (flowView == null) {
				continue;
			}
			View v = (View) flowView.getParent().getParent();
			if (v == null) {
				continue;
			}
			ImageView itemImageView = (ImageView) v
					.findViewById(R.id.ItemImageTag);
			itemImageView.setImageBitmap(null);

			String pname = (String) ((HashMap) localThemes.get(i)).get("ItemPackageName");
			if (pname != null && !pname.equals("")) {
				try {
					getPackageManager().getPackageInfo(pname, 0);
					itemImageView.setImageResource(R.drawable.theme_downloaded_item);
				} catch (PackageManager.NameNotFoundException e) {

				}
			}

			String currentThemePname = LauncherThemeManager.getThemeName(getApplicationContext(), "Default theme0");
			if (currentThemePname.equals(pname)) {
				itemImageView.setImageResource(R.drawable.theme_current_item);
			}
		}
	}

	/**
	 * Refreshes the themes list and loads more themes if they exist
	 */
	private void refreshThemes() {
		// Rebuilds the local list only when the intent query now returns more activities than
		// before; a smaller or equal count leaves it unchanged. Records are built as in
		// loadLocalThemes, then the columns for the current themeMode are reset and the current
		// page is placed again.
		Intent intent = new Intent("com.tf.launcher.THEMES");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		PackageManager pm = getPackageManager();
		List currentThemeList = pm.queryIntentActivities(intent, 0);
		if (currentThemeList.size() > resolveInfos.size()) {
			resolveInfos.clear();
			this.resolveInfos = pm.queryIntentActivities(intent, 0);
			localThemes.clear();
			for (int i = 0; i < this.presetThemes.length; i++) {
				int rscid = getResources().getIdentifier(presetThemes[i].getLauncherPreviewName(), "drawable", getPackageName());
				String presetid = getString(getResources().getIdentifier(presetThemes[i].getThemeTitle(), "string", getPackageName()));
				HashMap preset = new HashMap();
				preset.put("ItemText", presetid);
				preset.put("ItemPreset", "true");
				preset.put("ItemPackageName", "Default theme" + i);
				preset.put("LocalResId", Integer.valueOf(rscid));
				this.localThemes.add(preset);
			}
			for (int i = 0; i < this.resolveInfos.size(); i++) {
				String pckid = ((ResolveInfo) this.resolveInfos.get(i)).activityInfo.packageName.toString();
				try {
					ThemeResources custres = new ThemeResources();
					Resources custpres = getPackageManager().getResourcesForApplication(pckid.toString());
					int custrscid = custpres.getIdentifier(custres.getLauncherPreviewName(), "drawable", pckid.toString());
					int custid = custpres.getIdentifier(custres.getThemeTitle(), "string", pckid.toString());
					String customName = custpres.getString(custid);
					HashMap local = new HashMap();
					local.put("ItemText", customName);
					local.put("ItemPreset", "false");
					local.put("ItemPackageName", pckid);
					local.put("LocalResId", Integer.valueOf(custrscid));
					localThemes.add(local);
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
			resetColumns();
			loadPage(pageIndex, pageSize, localThemes);
		}
	}

	/**
	 * Deletes only direct children. A non-empty subdirectory fails to delete, which in turn keeps
	 * the directory itself from being deleted. Any exception is printed and ignored.
	 */
	private static void clearTempFiles(File file) {

		try {
			File[] files = file.listFiles();
			if (files != null) {
				for (File tmpfile : files) {
					tmpfile.delete();
				}
			}

			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns null when there are no categories, fewer than 7 categories, or no theme list.
	 * Otherwise it fills settings.onlineThemes from the category at index 6, using that category's
	 * amount, and returns that same list object. New records are marked "online" with download
	 * state "none".
	 */
	static List loadOnlineThemes(ThemeSettings settings) {
		ThemeCateList categoryList = SoapWallpaperApi.getThemeCategories();
		List list;
		if (categoryList == null) {
			list = null;
		} else if (categoryList.getItems().size() < 7) {
			list = null;
		} else {
			// themes are taken from the category at index 6
			ThemeListResponse themeList = SoapWallpaperApi.getCateThemes(
					((ThemeCategory) categoryList.getItems().get(6)).getCateId(),
					((ThemeCategory) categoryList.getItems().get(6)).getAmount());
			if (themeList == null) {
				list = null;
			} else {
				// Cleared before refilling, so repeated loads do not duplicate records.
				settings.onlineThemes.clear();
				// Walks the response backwards, so its last theme becomes the first grid item.
				for (int i = themeList.getItems().size() - 1; i >= 0; i--) {
					ImageView imageView = new ImageView(settings.getApplicationContext());
					HashMap item = new HashMap();
					item.put("ItemThemeId", ((ThemeListItem) themeList.getItems().get(i)).getThemeId());
					item.put("ItemImageUrl", ((ThemeListItem) themeList.getItems().get(i)).getThumbnailUrl());
					item.put("ItemUrl", ((ThemeListItem) themeList.getItems().get(i)).getUrl());
					item.put("ItemImage", imageView);
					item.put("ItemPreset", "online");
					item.put("ItemText", ((ThemeListItem) themeList.getItems().get(i)).getName());
					item.put("ItemPackageName", ((ThemeListItem) themeList.getItems().get(i)).getPackageName());
					item.put("ItemDLState", "none");
					settings.onlineThemes.add(item);
				}
				list = settings.onlineThemes;
			}
		}
		return list;
	}

	static void hideLoadingDialog(ThemeSettings settings) {
		settings.showLoadingDialog(false);
	}

	/*
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView adapterView, View v, int position,
			long id) {
		// position indexes the list for the current mode. It is stored so the arrow handlers step
		// from this item.
		showPreview(position);
		previewIndex = position;
	}

	/*
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses the dialog and unregisters the receiver registered in onResume; each onResume
		// registers a new one.
		showLoadingDialog(false);
		unregisterReceiver(this.networkReceiver);
		if (themeLoader != null) {
			themeLoader.shutdown();
		}
	}

	/*
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		this.networkReceiver = new NetworkChangeReceiver(this);
		// Re-registered on every resume, then badges are refreshed so changes made while the
		// screen was hidden, such as a theme install, show up.
		registerReceiver(this.networkReceiver, intentFilter);
		refreshItemImages();
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Paired with onAnimationStart: the central spinner shows only while the tab indicator
		// slides.
		setProgressVisible(false);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {		
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		setProgressVisible(true);		
	}
	
	@Override
	public void onBackPressed() {
		// When the preview is open, back closes it and returns to the grid. Only with the preview
		// closed does back leave the screen.
		if (!previewVisible) {
			super.onBackPressed();
		} else {
			previewVisible = false;
			setPreviewVisible(previewVisible);
		}
	}

}
