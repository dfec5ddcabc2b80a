/*
 * Shows up to four advert images and a caption in an app widget, and opens an advert's link in the
 * browser when its image is tapped. The advert list, bitmaps and current offset are held in static
 * fields, so every instance of the provider sees the same data. onReceive first refreshes the
 * context, widget manager and widget ids, then acts on the action. An update broadcast goes
 * through reloadAds, which starts AdvertLoadThread; that thread redraws through updateWidget, and
 * each image tap maps slot i to advert adOffset + i.
 */
package com.privaria.yunlauncher.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.privaria.yunlauncher.R;
import com.privaria.yunlauncher.soapwallpaper.AdvertItem;
import com.privaria.yunlauncher.soapwallpaper.ImageDownloader;

import java.util.List;

public class AdvertWidget extends AppWidgetProvider {

	/**
	 * Set on every onReceive, and updateViews builds its RemoteViews and PendingIntents from it,
	 * so drawing needs at least one broadcast to have been received first.
	 */
	static Context appContext;
	private AppWidgetManager widgetManager = null;
	/**
	 * Ids of every placed instance of this widget; updateViews pushes the same RemoteViews to each
	 * of them.
	 */
	private int[] widgetIds; // widget id array
	private final ImageDownloader adLoader;

	/* up to four pictures are shown at the same time */
	static List adList = null;
	/**
	 * adTotal counts the loaded adverts and adOffset is the list index shown in slot 0, so slot i
	 * shows advert adOffset + i.
	 */
	static int adTotal = 0;
	static int adOffset = 0;
	/**
	 * adTotal - adOffset, recomputed by updateViews and read by the click branches; for example
	 * adTotal 6 and adOffset 4 give 2, so slots 2 and 3 are hidden.
	 */
	private static int visibleCount = 0;
	private static int placeholderRes = 0;
	private static final int[] adImageIds = {
		R.id.ad_image0,
		R.id.ad_image1,
		R.id.ad_image2,
		R.id.ad_image3
	};
	/**
	 * Indexed like adList; a null array or a null entry falls back to the placeholder image.
	 */
	static Bitmap[] adBitmaps = null;
	/**
	 * While true, updateViews returns without drawing anything.
	 */
	static boolean loading = false;
	/**
	 * Shared by all instances; reloadAds and the disable broadcast remove its pending messages
	 * with code 1.
	 */
	static Handler handler = new AdvertRotateHandler();

	public AdvertWidget()
	{
		adLoader = new ImageDownloader();
	}

	/**
	 * Update the widget's contents
	 * 
	 * @param showLoading
	 *            true to show the loading placeholder, false to show the
	 *            network error placeholder
	 */
	final void updateViews(boolean showLoading) {
		if(loading)
			return;
		
		visibleCount = 0;
		placeholderRes = showLoading ? R.drawable.loading : R.drawable.net_error;
				
		if(adList != null)
		{
			// With no list this stays 0 and all four slots get the placeholder; a value above 4
			// still fills only the four slots.
			visibleCount = adTotal - adOffset; // how many images can be shown
		}

		int adTextId = R.id.ad_text;

		RemoteViews updateViews = new RemoteViews(appContext
				.getPackageName(), R.layout.widget);
		
		// The four intents differ only in their action, which keeps the four PendingIntents
		// distinct although all use request code 0; onReceive maps each action back to its slot.
		Intent intent = new Intent( appContext, AdvertWidget.class );
		intent.setAction("com.android.advertTF.action.image0" );
		updateViews.setOnClickPendingIntent( adImageIds[0], PendingIntent.getBroadcast( appContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT ) );

		intent = new Intent( appContext, AdvertWidget.class );
		intent.setAction("com.android.advertTF.action.image1" );
		updateViews.setOnClickPendingIntent( adImageIds[1], PendingIntent.getBroadcast( appContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT ) );

		intent = new Intent( appContext, AdvertWidget.class );
		intent.setAction("com.android.advertTF.action.image2" );
		updateViews.setOnClickPendingIntent( adImageIds[2], PendingIntent.getBroadcast( appContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT ) );

		intent = new Intent( appContext, AdvertWidget.class );
		intent.setAction("com.android.advertTF.action.image3");
		updateViews.setOnClickPendingIntent( adImageIds[3], PendingIntent.getBroadcast( appContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT ) );

		for(int i=0; i<4; i++)
		{
			updateViews.setViewVisibility(adImageIds[i], View.VISIBLE);

			if(visibleCount <= 0)
			{
				// show place holder
				updateViews.setImageViewResource(adImageIds[i], placeholderRes);
			}
			else if(i < visibleCount)
			{
				// A missing bitmap shows the placeholder, so a slot that has an advert but no
				// image yet stays tappable.
				if(adBitmaps != null && adBitmaps[adOffset+i] != null)
					updateViews.setImageViewBitmap(adImageIds[i], adBitmaps[adOffset+i]);
				else
					updateViews.setImageViewResource(adImageIds[i], placeholderRes);
			}
			else
			{
				// empty, slots are more than available pictures
				updateViews.setViewVisibility(adImageIds[i], View.INVISIBLE);
			}
		}

		// The caption always comes from the advert in slot 0.
		if(visibleCount <= 0 || adList == null)
		{
			updateViews.setTextViewText(adTextId, "");
		}
		else
			updateViews.setTextViewText(adTextId,
					((AdvertItem)adList.get(adOffset)).getWords());
			
		// update widget
		for (int widgetId : widgetIds)
			widgetManager.updateAppWidget(widgetId, updateViews);
	}


	/**
	 * Redraws the widget once AdvertLoadThread has the adverts.
	 */
	static void updateWidget(AdvertWidget widget) {
		// Passing false means that a load which produced no adverts shows the network-error
		// placeholder.
		widget.updateViews(false);
	}

	/**
	 * The rotation has passed the last advert: start again from the first.
	 */
	static void onLastAdvertReached() {
		// Only resets the index; nothing is redrawn here.
		adOffset = 0;
	}

	private void reloadAds()
	{
		// Drawn before the state is cleared, so slots that already have a bitmap keep it and only
		// empty slots show the loading image.
		updateViews(true); // show loading while fetching new pics
		
		adOffset = 0;
		adList = null;
		adTotal = 0;
		adBitmaps = null;
		// Drops queued messages with code 1 so none of them is handled against the emptied list
		// before the new load finishes.
		handler.removeMessages(1);
		new AdvertLoadThread(this).start();	
	}
	/**
	 * Process the intent
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// Every branch, including clicks and the redraws through updateViews, relies on these
		// three fields.
		appContext = context;
		widgetManager = AppWidgetManager.getInstance(context);
		widgetIds = widgetManager.getAppWidgetIds(new ComponentName(context,
				AdvertWidget.class));

		String action = intent.getAction();
		try {
			Log.i("Advert", "######onReceive action:  " + action);
			String url = null;
			/* broadcast intents */
			if (action.equals(AppWidgetManager.ACTION_APPWIDGET_ENABLED)) {
				// nothing to do when the widget is first enabled
			} else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
				handler.removeMessages(1);
			} else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
				// called periodically, fetch new data
				reloadAds();
			} else if(action.equals("com.android.advertTF.action.image0"))
			{
				// A slot maps to an advert only when its index is below visibleCount, so taps on
				// placeholders or hidden slots open nothing.
				if(visibleCount > 0 && adList != null)
					url = ((AdvertItem)adList.get(adOffset)).getUrl();				
			}
			else if(action.equals("com.android.advertTF.action.image1"))
			{
				if(visibleCount > 1 && adList != null)
					url = ((AdvertItem)adList.get(adOffset+1)).getUrl();
			}
			else if(action.equals("com.android.advertTF.action.image2"))
			{
				if(visibleCount > 2 && adList != null)
					url = ((AdvertItem)adList.get(adOffset+2)).getUrl();
			}
			else if(action.equals("com.android.advertTF.action.image3"))
			{
				if(visibleCount > 3 && adList != null)
					url = ((AdvertItem)adList.get(adOffset+3)).getUrl();
			}
			else if (action.equals("com.android.advertTF.action.update")) { // Refresh the views
				// Redraws with the network-error image for any slot that has no bitmap.
				updateViews(false);
			}
			
			if(url != null) // User click
			{
				// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a
				// receiver context, not from an Activity.
				Intent it = new Intent("android.intent.action.VIEW");
				it.setData(Uri.parse(url));
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
				appContext.startActivity(it);
			}

		} catch (Exception e) {
			// Any exception from the dispatch or the launch is printed and dropped, so the
			// broadcast still completes.
			e.printStackTrace();
		}
	}
}
