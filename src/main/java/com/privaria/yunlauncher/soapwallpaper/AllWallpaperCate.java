/*
 * Activity that shows wallpaper categories in a grid and opens a downloader screen for the tapped
 * category. onCreate checks the network, then starts a CategoryLoadTask and shows a progress
 * dialog. loadCategories fetches the category list through SoapWallpaperApi, wraps each entry in a
 * CategoryItem and hands the list to a WallpaperCateAdapter. Tapping a cell passes the category's
 * id and amount as extras. The button with id button1 closes the screen.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.launchertheme.LauncherThemeManager;

import java.util.ArrayList;

public class AllWallpaperCate extends Activity implements View.OnClickListener, GridView.OnItemClickListener{
	/**
	 * intent keys
	 */
	public static String cateIdKey="W_c_id";
	/**
	 * Extra key for the category's amount, also put as an int.
	 */
	public static String amountKey="amount";
	/**
	 * Built by loadCategories; it stays null when the fetch returns null or an empty list.
	 */
	WallpaperCateAdapter adapter;
	ImageLoader cateHelper;
	private ProgressDialog progressDialog = null;
	/**
	 * All wallpaper category loading Task
	 */
	private CategoryLoadTask loadTask;
	/**
	 * All wallpaper category
	 */
	GridView wallpaperGrid;
	/**
	 * The net cannot used now.
	 */
	private boolean netUnavailable = false;
	
	/**
	 * Show the process dialog
	 * @param show
	 */
	final void showProgress(boolean show) {
		String caption = getString(R.string.process_wallpaper);
		// The null check stops repeated show calls from stacking dialogs. Nulling the field after
		// dismiss lets a later show create a fresh dialog.
		if (show) {
			if (progressDialog == null) {
				// Indeterminate and not cancelable, so the user cannot close it by pressing back.
				progressDialog = ProgressDialog.show(this, "", caption, true, false);
			}
		} else {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}
	
	/**
	 * Load all wallpaper categories
	 */
	public final void loadCategories(){
        // Raw list of CategoryItem objects, one per category, in the order the server returned
        // them.
        ArrayList imageList = null;
        CategoryItem item = null;
        WallpaperCategoryListResponse result=SoapWallpaperApi.getWallpaperCategories();
        // A null result or an empty category list leaves adapter as it was.
        if((result!=null) && (result.getCategories().size()!=0)){
			imageList = new ArrayList();
			for(int i=0; i<result.getCategories().size();i++){
				item = new CategoryItem(this);
				item.drawable = null;
				// Each entry is cast to WallpaperCategory, and its id, amount and name are copied;
				// no drawable is set yet.
				item.cateId=((WallpaperCategory) result.getCategories().get(i)).getId();
				item.amount=((WallpaperCategory) result.getCategories().get(i)).getAmount();
    			item.title = ((WallpaperCategory) result.getCategories().get(i)).getName();
    			imageList.add(item);
			}
			adapter = new WallpaperCateAdapter(this, this, imageList);
			// Turns off automatic change notification, so later edits to the list do not refresh
			// the grid by themselves.
			adapter.setNotifyOnChange(false);
		}
	}
	
	public void onClick(View view) {
		finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.allwallpapercate_layout);
		wallpaperGrid = (GridView)findViewById(R.id.wallpapercate_gridView);
		wallpaperGrid.setOnItemClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		cateHelper = new ImageLoader(this);
		
		// Null network info is treated as no connection: show an error, set the flag and finish.
		if(LauncherThemeManager.getNetworkInfo() == null){
			Toast.makeText(this, R.string.error_cannot_access_net, 5).show();
			netUnavailable = true;
			finish();
		}
		
		// The task is always created but only started while the flag is clear; otherwise any
		// dialog is hidden.
		loadTask = new CategoryLoadTask(this);
		if (!netUnavailable) {
			loadTask.execute();
			showProgress(true);
		} else {
			showProgress(false);
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// The adapter item at the tapped position is a CategoryItem; its id and amount go to the
		// downloader as int extras.
		CategoryItem item = (CategoryItem)parent.getItemAtPosition(position);
		Intent gotoWallpapers = new Intent(Intent.ACTION_MAIN);
		// Targets the WallpaperDownloader activity by explicit package and class name.
		gotoWallpapers.setClassName("com.privaria.yunlauncher", "com.privaria.yunlauncher.soapwallpaper.WallpaperDownloader");
		Bundle data = new Bundle();
		data.putInt(cateIdKey, item.cateId);
		data.putInt(amountKey, item.amount);
		gotoWallpapers.putExtras(data);
		startActivity(gotoWallpapers);
	}
	
	protected void onPause() {
		super.onPause();
		// Dismissing on pause keeps the dialog from staying attached to an activity in the
		// background.
		showProgress(false);
	}
	
	@Override
	protected void onResume() {
		// Locks the screen to portrait before resuming; the check skips the request when portrait
		// is already set.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
	}

}
