package com.privaria.yunlauncher.soapwallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.privaria.yunlauncher.R;

import java.util.ArrayList;

/**
 * The saved wallpapers as grid cells: the thumbnail, and a check that is green for a wallpaper in
 * the shake rotation (shakeFlag 1) and empty otherwise.
 */
final class WallpaperAdapter extends ArrayAdapter {

	WallpaperAdapter(Context context, ArrayList wallpapers) {
		super(context, 0, wallpapers);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View cell = convertView;
		if (cell == null) {
			cell = LayoutInflater.from(getContext()).inflate(R.layout.wallpaper_manager_item, parent, false);
		}
		WallpaperDetail item = (WallpaperDetail) getItem(position);
		((ImageView) cell.findViewById(R.id.imageView1)).setImageDrawable(item.drawable);
		((ImageView) cell.findViewById(R.id.imageView2)).setImageResource(item.shakeFlag == 1
				? R.drawable.weatherclockwidget_dx_checkbox_greendot
				: R.drawable.weatherclockwidget_dx_checkbox_bkg);
		return cell;
	}
}
