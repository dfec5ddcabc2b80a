package com.privaria.yunlauncher;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The all-apps drawer: a title bar with the sort button, the delete and home zones a drag shows,
 * the pages of apps (PageViewGroup, a direct child), their indicator and a bottom bar with the
 * home button. setScale(1) opens it and setScale(0) closes it. The sort modes are 1 all apps with
 * the store first, 2 newest installs, 3 most launched, 4 running apps after the memory-clear item.
 * isOpaque is View's: the drawer's background is see-through.
 */
public class AllApps2D extends LinearLayout implements LayoutCallbacks {
	/** Opens and closes the drawer for the home button and the home zone. */
	final AllAppsController controller = new AllAppsController(this);

	private Launcher launcher;
	private final ArrayList<AppItem> apps = new ArrayList<AppItem>();
	private int sortMode = 1;

	private PageViewGroup pages;
	private View deleteZone;
	private View bookmarkZone;
	private View titleBar;
	private View bottomBar;

	public AllApps2D(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		pages = (PageViewGroup) findViewById(R.id.all_apps_pages);
		pages.setIndicatorContainer((LinearLayout) findViewById(R.id.all_apps_indicator));
		deleteZone = findViewById(R.id.all_apps_delete_zone);
		bookmarkZone = findViewById(R.id.all_apps_bookmark_zone);
		titleBar = findViewById(R.id.all_apps_title_bar);
		bottomBar = findViewById(R.id.all_apps_bottom_bar);
		findViewById(R.id.all_apps_home).setOnClickListener(new AllAppsClickListener(this));
		findViewById(R.id.all_apps_sort).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSortDialog();
			}
		});
	}

	/** A list of the four sort modes, the current one checked; a choice resorts the pages. */
	private void showSortDialog() {
		new AlertDialog.Builder(getContext())
				.setTitle(R.string.label_sort)
				.setSingleChoiceItems(R.array.all_apps_sort_modes, sortMode - 1,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								setSortMode(which + 1);
							}
						})
				.show();
	}

	void setSortMode(int mode) {
		sortMode = mode;
		pages.setApps(apps);
	}

	int getSortMode() {
		return sortMode;
	}

	ArrayList getApps() {
		return apps;
	}

	Launcher getLauncher() {
		return launcher;
	}

	AllAppsController getController() {
		return controller;
	}

	/** The PageViewGroup: the drag's page turner and a drop target that refuses drops. */
	View getPageCallbacksView() {
		return pages;
	}

	/** The delete zone a drag from the drawer shows. */
	View getDropTargetView() {
		return deleteZone;
	}

	/** The zone that takes a drag from the drawer back to the home screen. */
	View getExtraDropTargetView() {
		return bookmarkZone;
	}

	View getTitleBar() {
		return titleBar;
	}

	View getBottomBar() {
		return bottomBar;
	}

	@Override
	public void setScale(float f) {
		setVisibility(f == 1.0f ? View.VISIBLE : View.GONE);
		launcher.onAllAppsProgress(f);
	}

	@Override
	public void attachLauncher(Launcher launcher) {
		this.launcher = launcher;
	}

	/** The drag controller the pages start their drags with. */
	@Override
	public void setDragController(DragController dragController) {
		pages.setDragController(dragController);
	}

	/** The whole list of installed apps, by name. */
	@Override
	public void bindItems(ArrayList list) {
		apps.clear();
		addApps(list);
		pages.setApps(apps);
	}

	/** True while the drawer is open. */
	@Override
	public boolean isDropEnabled() {
		return getVisibility() == View.VISIBLE;
	}

	@Override
	public void bindAdded(ArrayList list) {
		addApps(list);
		pages.setApps(apps);
	}

	@Override
	public void bindUpdated(ArrayList list) {
		removeApps(list);
		addApps(list);
		pages.setApps(apps);
	}

	@Override
	public void bindRemoved(ArrayList list) {
		removeApps(list);
		pages.setApps(apps);
	}

	private void addApps(ArrayList list) {
		for (Object item : list) {
			if (item instanceof AppItem) {
				apps.add((AppItem) item);
			}
		}
		Collections.sort(apps, new AppNameComparator());
	}

	/** Removes the apps of the same components as those in list. */
	private void removeApps(ArrayList list) {
		for (Object item : list) {
			if (!(item instanceof AppItem)) {
				continue;
			}
			for (int i = apps.size() - 1; i >= 0; i--) {
				if (apps.get(i).componentName.equals(((AppItem) item).componentName)) {
					apps.remove(i);
				}
			}
		}
	}
}
