package com.privaria.yunlauncher.onkeymove;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Copies this launcher's favorites into the backup table, records the time, runs a move that waits
 * on this backup, then sends 1. It runs off the UI thread, so dialogs are touched only through the
 * owner's handler.
 */
public final class BackupThread extends Thread{
	
	
	private LauncherMover owner;

	public BackupThread(LauncherMover owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run()
	{
		// The backup rows are read only to drive the delete loop below.
		ArrayList backups = owner.queryFavorites(LauncherBackupProvider.CONTENT_URI);
		ArrayList items = owner.queryFavorites(owner.providerUris[1]);
		ContentResolver contentResolver = owner.context.getContentResolver();

		for (int i = 0; i < backups.size(); i++)
		{
			FavoriteItem item = (FavoriteItem) backups.get(i);
			// A null selection clears the whole backup table on the first pass, so later passes
			// delete nothing. With no backup rows the loop does not run.
			contentResolver.delete(LauncherBackupProvider.CONTENT_URI, null, null);
			
		}
		
		for (int i = 0; i < items.size(); i++)
		{
			FavoriteItem item = (FavoriteItem) items.get(i);

			ContentValues values = new ContentValues();  
	        
	        values.put("intent", item.intent);
	        values.put("title", item.title);
	        values.put("iconType", item.iconType);
	        values.put("icon", item.icon);
	        values.put("iconPackage", item.iconPackage);
	        values.put("iconResource",item.iconResource);
	        values.put("container", item.container);
	        values.put("itemType",  item.itemType);
	        values.put("appWidgetId",  item.appWidgetId);
	        values.put("screen", item.screen);
	        values.put("cellX",  item.cellX);
	        values.put("cellY", item.cellY);
	        values.put("spanX",  item.spanX);
	        values.put("spanY",  item.spanY);
	        values.put("uri", item.uri);
	        values.put("displayMode", item.displayMode);
	        values.put("isShortcut", item.isShortcut);
	    
	        // Only rows with itemType below 3 are copied into the backup.
	        if (item.itemType<3)
	        contentResolver.insert(LauncherBackupProvider.CONTENT_URI, values);
		}
		
		SharedPreferences prefs = owner.context.getSharedPreferences("pref_backuptime", Context.MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = prefs.edit();
		
		Calendar c = Calendar.getInstance();
		// MONTH is zero-based, hence the +1. HOUR is the 12-hour field with no AM/PM, and minutes
		// are not padded, so hour 14 and minute 5 are stored as "2:5".
		String baktime = c.get(Calendar.YEAR)+"/"+(c.get(Calendar.MONTH)+1)+"/"+c.get(Calendar.DAY_OF_MONTH)+
						" "+c.get(Calendar.HOUR)+":"+c.get(Calendar.MINUTE);
		prefsEditor.putString("pref_str_backuptime", baktime);
		// commit writes synchronously, so the time is stored before the completion message goes
		// out.
		prefsEditor.commit();
		// A backup asked for on the move confirmation (moveDialog set) is followed by the move.
		if (owner.moveDialog != null)
			owner.moveItems(owner.queryFavorites(owner.providerUris[0]));
		// Message 1 dismisses the progress dialog and shows the completion toast on the handler's
		// thread.
		owner.handler.sendEmptyMessage(1);
		super.run();
		
	}

}
