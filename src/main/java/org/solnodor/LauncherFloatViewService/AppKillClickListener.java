/*
 * Handles a tap on an app row: reads the row position from the view's tag, looks that entry up in
 * the service's adapter, kills the app's background processes, and has the service rebuild the
 * list.
 */
package org.solnodor.LauncherFloatViewService;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;

final class AppKillClickListener implements View.OnClickListener
{
	private FloatViewService service;
	
	AppKillClickListener(FloatViewService s)
	{
		service = s;
	}
	
	@Override
	public final void onClick(View v)
	{
		Object obj;
		int pos;
		ActivityManager am;
		ApplicationInfo app;
		
		obj = v.getTag();
		if( (obj instanceof Integer) == false)
			return;
		
		pos = ( (Integer) obj ).intValue();
		
		// A tag can outlast a list that has since shrunk, so a position equal to the count or
		// above is ignored.
		if( pos >= service.appAdapter.getCount())
			return;
		
		am = (ActivityManager) service.getSystemService( Context.ACTIVITY_SERVICE );
		app = ( ApplicationInfo ) service.appAdapter.getItem( pos );
		service.gridView.setAdapter( service.appAdapter );
		
		// The app is killed by its package name, and then the list is rebuilt so the entry
		// disappears.
		am.killBackgroundProcesses( app.packageName );
		service.refreshAppList( false );
	}
}
