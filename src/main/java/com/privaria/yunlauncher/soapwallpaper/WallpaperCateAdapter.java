/*
 * Adapter for the wallpaper category list: each row shows the item's title and, once loaded, its
 * drawable; until then it shows a default preview with a visible loading spinner.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privaria.yunlauncher.R;

import java.util.ArrayList;

/**
 * This is a wallpaper category adapter
 */
public final class WallpaperCateAdapter extends ArrayAdapter<CategoryItem> {
	private final LayoutInflater inflater;
	private AllWallpaperCate cate;

	/**
	 * @param context
	 *            the context
	 * @param objects
	 *            the elements;
	 */
	public WallpaperCateAdapter(AllWallpaperCate cate, Context context,
			ArrayList<CategoryItem> objects) {
		// Resource id 0 is passed because getView inflates wallpapercate_item_layout itself
		// instead of using ArrayAdapter's default view.
		super(context, 0, objects);
		this.cate = cate;
		inflater = LayoutInflater.from(context);
	}

	public final View getView(int position, View convertView,
			ViewGroup parent) {
		CategoryItem item = getItem(position);
		
		// Rows are reused, so both branches below set the image and spinner visibility explicitly;
		// otherwise a recycled row could keep the previous item's state.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.wallpapercate_item_layout,
					parent, false);
		}
		((TextView) convertView.findViewById(R.id.textView1)).setText(item.title);
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.imageView1);
		ProgressBar progressBarItemImageLoading = (ProgressBar)convertView.findViewById(R.id.progressBarItemImageLoading);
		if (item.drawable == null) {
			imageView.setImageDrawable(this.cate.getResources()
					.getDrawable(R.drawable.theme_preview_launcher_default));
			progressBarItemImageLoading.setVisibility(View.VISIBLE);
			

		} else {
			imageView.setImageDrawable(item.drawable);
			// INVISIBLE rather than GONE keeps the spinner's space in the layout.
			progressBarItemImageLoading.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
