/*
 * Feeds the service's grid one row per ApplicationInfo in apps, with the icon and label taken from
 * the package manager. Each row is tagged with its position and wired to the service's click
 * listener, which reads that tag back to find the app to kill.
 */
package org.solnodor.LauncherFloatViewService;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.yunlauncher.R;

import java.util.ArrayList;

final class AppListAdapter extends BaseAdapter
{
	private FloatViewService service;
	private LayoutInflater inflater;
	/**
	 * Holds ApplicationInfo entries, which getView and the click listener cast back from Object.
	 */
	ArrayList apps;
	
	public AppListAdapter( FloatViewService s, LayoutInflater inf)
	{
		apps = new ArrayList();
		service = s;
		inflater = inf;
	}

	@Override
	public final int getCount()
	{
		return apps.size();
	}

	@Override
	public final Object getItem(int pos)
	{
		return (apps.get(pos));
	}

	@Override
	public final long getItemId(int pos) {
		return pos;
	}
	
	@Override
	public final View getView( int pos, View convertView, ViewGroup parent)
	{
		  PackageManager pm = service.getPackageManager();
	      ApplicationInfo appInfo = (ApplicationInfo) getItem(pos);
	      // A new row is inflated on every call, and convertView is not reused.
	      View appView = inflater.inflate(R.layout.app_item, null);
	      ImageView appImageView = (ImageView)appView.findViewById(R.id.appImageView);
	      TextView appTextView = (TextView)appView.findViewById(R.id.appTextView);
	      appImageView.setImageDrawable(pm.getApplicationIcon(appInfo));
	      appTextView.setText(pm.getApplicationLabel(appInfo));

	      /* For kill task */
	      appView.setTag(pos);
	      appView.setOnClickListener(service.clickListener);
	      
	      return appView;
	}
}
