/*
 * Shows the stored wallpapers in a grid and lets the user tap entries to switch each one's
 * shakeFlag on or off. onCreate loads the list through WallpaperModel into a list that the
 * WallpaperAdapter also uses, so taps change the same objects that button2 saves.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.privaria.yunlauncher.R;

import java.util.ArrayList;

/**
 * Grid of stored wallpapers whose entries toggle item.shakeFlag between 1 and -1 when tapped; the
 * toggles are only persisted through button2.
 */
public class SoapWallpaperManager extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Holds the same objects the adapter displays, so a flag changed in onItemClick is what
	 * saveWallpapers later writes.
	 */
	private ArrayList wallpapers = new ArrayList();
	private WallpaperAdapter adapter;
	private GridView gridView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button2:

			WallpaperModel.saveWallpapers(wallpapers, this);
			break;
		case R.id.button1:
			break;
		default:
			break;
		}
		// Runs after every click, so either button closes the screen; button1 closes without
		// saving.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.soapwallpaper_manager_layout);

		// Cleared before loading so a re-created activity does not append a second copy of the
		// stored list.
		wallpapers.clear();
		WallpaperModel.loadWallpapers(wallpapers, this);
		adapter = new WallpaperAdapter(this, wallpapers);
		// With automatic notification off, the grid is redrawn through the explicit
		// notifyDataSetChanged call in onItemClick.
		adapter.setNotifyOnChange(false);

		gridView = (GridView) findViewById(R.id.gridView_image);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);

		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		WallpaperDetail item = (WallpaperDetail) parent.getItemAtPosition(position);
		// Only shakeFlag values 1 and -1 flip; any other value leaves both the item and its checkbox icon
		// unchanged.
		if (item.shakeFlag == 1) {
			item.shakeFlag = -1;
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageView2);
			imageView.setImageResource(R.drawable.weatherclockwidget_dx_checkbox_bkg);
		} else if (item.shakeFlag == -1) {
			item.shakeFlag = 1;
			ImageView imageView = (ImageView) view
					.findViewById(R.id.imageView2);
			imageView
					.setImageResource(R.drawable.weatherclockwidget_dx_checkbox_greendot);
		}

		// Redraws the grid so it matches the changed flag, including rows other than the tapped
		// view.
		adapter.notifyDataSetChanged();
	}

}
