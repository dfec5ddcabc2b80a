package org.solnodor.launcherwallpaperapk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.privaria.yunlauncher.DragController;
import com.privaria.yunlauncher.DragLayer;
import com.privaria.yunlauncher.LauncherApplication;
import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.soapwallpaper.ThumbnailInfo;
import com.privaria.yunlauncher.soapwallpaper.WallpaperDetail;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The wallpaper browser. Mode 3 shows the local folders, mode 1 the pictures of one folder, mode
 * 2 the online albums of a category. A tap on a picture opens the preview gallery, a long press
 * drags it to the swing (shake list) bar, the remove bar or, online, the download bar.
 */
public class WelcomActivity extends Activity implements View.OnClickListener {
	WallpaperItemAdapter adapter;
	boolean allSelected;
	int selectedCount;

	View bigImageLayout;
	Gallery gallery;
	View setWallpaperButton;

	ArrayList currentList;
	WallpaperListModel dataManager;

	Handler delayedHandler;
	Handler handler;
	Handler swingHandler;

	DragLinearLayout swingPanel;
	DragLinearLayout removeLayout;
	DragLinearLayout downloadLayout;
	View localAndOnlineLayout;
	View localLayout;
	View onlineLayout;
	View numberFrame;
	View estopFrame;
	TextView numberText;
	TextView janText;

	WallpaperLoadPageViewGroup swingPages;
	WallpaperLoadPageViewGroup downloadPages;
	WallpaperLoadPageViewGroup localPages;
	DragController dragController;

	/** The items of the page loaded last: what the preview gallery shows. */
	ArrayList imageItems;
	ArrayList<WallpaperDetail> installedWallpapers;
	ArrayList localImages;

	WallpaperImageLoader loader;
	ImageLoader downloader;

	int mode;
	/** The hour of the last time tick. */
	int lastHour;
	/** A picture was downloaded: the local folders are scanned again before they are shown. */
	boolean pendingRefresh;
	/** The same view is shown again after a sort: its selection is kept. */
	boolean viewSwitched;

	private View loadingView;
	private ToggleButton selectButton;
	private TimeChangeReceiver timeChangeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallpaper_browser);

		dataManager = ((LauncherApplication) getApplication()).wallpaperListModel;
		dataManager.welcomeActivity = this;
		dataManager.sortOrder = PreferenceManager.getDefaultSharedPreferences(this).getInt("SORT_SETTING", 0);
		dataManager.sortWallpapers();
		localImages = dataManager.wallpapers;
		currentList = new ArrayList();
		if (dataManager.subLists.size() > 0 && dataManager.subLists.get(0) != null) {
			currentList = (ArrayList) dataManager.subLists.get(0);
		}

		installedWallpapers = new ArrayList<WallpaperDetail>();
		WallpaperModel.loadSoapWallpapers(installedWallpapers, this);

		handler = new WelcomeHandler(this);
		delayedHandler = new WelcomeMessageHandler(this);
		swingHandler = new WallpaperLoadHandler(this);
		loader = new WallpaperImageLoader(this);
		imageItems = new ArrayList();
		adapter = new WallpaperItemAdapter(this, imageItems);

		localAndOnlineLayout = findViewById(R.id.localAndOnlineLayout);
		localLayout = findViewById(R.id.localLayout);
		onlineLayout = findViewById(R.id.onlineLayout);
		numberFrame = findViewById(R.id.numberFrame);
		numberText = (TextView) findViewById(R.id.numberText);
		estopFrame = findViewById(R.id.estopFrame);
		janText = (TextView) findViewById(R.id.janText);
		loadingView = findViewById(R.id.loadingView);
		swingPanel = (DragLinearLayout) findViewById(R.id.linearLayout_swing);
		removeLayout = (DragLinearLayout) findViewById(R.id.linearLayout_remove);
		downloadLayout = (DragLinearLayout) findViewById(R.id.linearLayout_download);
		bigImageLayout = findViewById(R.id.bigImageLayout);
		gallery = (Gallery) findViewById(R.id.gallery);
		gallery.setAdapter(adapter);
		setWallpaperButton = findViewById(R.id.setWallpaperButton);
		setWallpaperButton.setOnClickListener(this);
		selectButton = (ToggleButton) findViewById(R.id.button_select);
		selectButton.setOnClickListener(this);
		findViewById(R.id.button_sort).setOnClickListener(this);
		findViewById(R.id.button_local).setOnClickListener(this);
		findViewById(R.id.button_online).setOnClickListener(this);

		dragController = new DragController(this);
		DragLayer dragLayer = (DragLayer) findViewById(R.id.drag_layer);
		dragLayer.dragController = dragController;
		dragController.setDragLayer(dragLayer);
		((DragFrameLayout) estopFrame).activity = this;

		localPages = (WallpaperLoadPageViewGroup) findViewById(R.id.localPages);
		swingPages = (WallpaperLoadPageViewGroup) findViewById(R.id.swingPages);
		downloadPages = (WallpaperLoadPageViewGroup) findViewById(R.id.downloadPages);
		WallpaperLoadPageViewGroup[] groups = { localPages, swingPages, downloadPages };
		for (int i = 0; i < groups.length; i++) {
			groups[i].activity = this;
			groups[i].dragController = dragController;
		}

		// One button per online category.
		LinearLayout categoryBar = (LinearLayout) findViewById(R.id.category_bar);
		for (int i = 0; i < dataManager.categories.size(); i++) {
			ThumbnailInfo thumb = (ThumbnailInfo) dataManager.categories.get(i);
			Button button = new Button(this);
			button.setText(thumb.title);
			button.setTag(thumb);
			button.setOnClickListener(downloadPages.categoryClickListener);
			categoryBar.addView(button);
		}

		timeChangeReceiver = new TimeChangeReceiver(this);
		registerReceiver(timeChangeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

		switchMode(3);
		if (!dataManager.isLoaded()) {
			dataManager.loadLocal();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(timeChangeReceiver);
		if (dataManager.welcomeActivity == this) {
			dataManager.welcomeActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_local:
			switchMode(3);
			break;
		case R.id.button_online:
			switchMode(2);
			break;
		case R.id.button_select:
			setAllSelected(selectButton.isChecked());
			break;
		case R.id.button_sort:
			new AlertDialog.Builder(this).setTitle(R.string.wallpaper_sort)
					.setSingleChoiceItems(R.array.wallpaper_sort_items, dataManager.sortOrder,
							new SortDialogListener(this)).show();
			break;
		case R.id.setWallpaperButton:
			setWallpaper();
			break;
		}
	}

	/** Sets the picture the preview gallery shows as the wallpaper and closes the preview. */
	private void setWallpaper() {
		int position = gallery.getSelectedItemPosition();
		if (position < 0 || position >= imageItems.size()) {
			return;
		}
		WallpaperItem item = (WallpaperItem) imageItems.get(position);
		try {
			WallpaperManager.getInstance(this).setBitmap(BitmapFactory.decodeFile(item.file.getPath()));
		} catch (IOException e) {
			e.printStackTrace();
		}
		bigImageLayout.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		if (bigImageLayout.getVisibility() == View.VISIBLE) {
			bigImageLayout.setVisibility(View.GONE);
		} else if (mode == 1) {
			switchMode(3);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Shows mode 3 (local folders), 1 (the pictures of the folder put in swingPages.items) or 2
	 * (the online albums of currentList) and loads its first page.
	 */
	void switchMode(int newMode) {
		mode = newMode;
		if (!viewSwitched) {
			setAllSelected(false);
		}
		viewSwitched = false;
		bigImageLayout.setVisibility(View.GONE);
		if (pendingRefresh && mode != 2) {
			pendingRefresh = false;
			dataManager.loadLocal();
		}
		localPages.setVisibility(mode == 3 ? View.VISIBLE : View.GONE);
		swingPages.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		downloadPages.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
		localLayout.setVisibility(mode == 2 ? View.GONE : View.VISIBLE);
		onlineLayout.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
		if (mode == 3) {
			localPages.items = localImages;
			localPages.refreshPages();
		} else if (mode == 1) {
			swingPages.refreshPages();
		} else {
			downloadPages.items = currentList;
			downloadPages.refreshPages();
		}
	}

	/** Loads the thumbnails of group's current page; the gallery follows that page. */
	void startLoading(WallpaperLoadPageViewGroup group) {
		imageItems.clear();
		adapter.notifyDataSetChanged();
		loader.loadPage(group);
	}

	/** Loads the albums of online category index (CategoryClickListener). */
	void loadCategory(int index) {
		loadingView.setVisibility(View.VISIBLE);
		new CategoryLoadThread(this, index).start();
	}

	void dismissLoading() {
		loadingView.setVisibility(View.GONE);
	}

	/** The local folders were scanned again (message 5). */
	void updatePreview() {
		localImages = dataManager.wallpapers;
		if (mode == 3) {
			localPages.items = localImages;
			localPages.refreshPages();
		}
	}

	/** Turns multi-select on or off; off clears every tick. */
	void setAllSelected(boolean selected) {
		allSelected = selected;
		selectedCount = 0;
		selectButton.setChecked(selected);
		if (!selected) {
			dataManager.clearSelection(null);
			WallpaperLoadPageViewGroup[] groups = { localPages, swingPages };
			for (int i = 0; i < groups.length; i++) {
				ViewGroup page = (ViewGroup) groups[i].getChildAt(groups[i].getCurrentPage());
				for (int j = 0; j < page.getChildCount(); j++) {
					page.getChildAt(j).findViewById(R.id.imageView_duigou).setVisibility(View.GONE);
				}
			}
		}
	}

	/** Shows (swing) or hides the shake-list mark on the ticked pictures of the page shown. */
	void updateCheckmarks(boolean swing) {
		ViewGroup page = (ViewGroup) swingPages.getChildAt(swingPages.getCurrentPage());
		for (int i = 0; i < page.getChildCount(); i++) {
			View cell = page.getChildAt(i);
			if (cell.getTag() instanceof WallpaperItem && ((WallpaperItem) cell.getTag()).checked) {
				cell.findViewById(R.id.imageView2).setVisibility(swing ? View.VISIBLE : View.GONE);
			}
		}
	}

	/** The noon usage report. */
	void onNoonReached() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		new StartTimeKeyReporter(this, tm.getDeviceId(), version, Build.MODEL, tm.getLine1Number()).start();
	}
}
