/*
 * Loads the advert list on a background thread into AdvertWidget's static fields, then fetches one
 * bitmap per advert and refreshes the widget. The list comes from a JSON literal parsed into an
 * AdvertListResponse. adList, adTotal and adBitmaps are written in that order, so adBitmaps
 * matches adList index for index. Rotation is started only when there are at least two adverts.
 */
package com.privaria.yunlauncher.appwidget;

import android.graphics.Bitmap;
import android.os.Message;

import com.privaria.yunlauncher.soapwallpaper.ImageDownloader;
import com.privaria.yunlauncher.soapwallpaper.AdvertItem;
import com.privaria.yunlauncher.soapwallpaper.AdvertListResponse;

import org.json.JSONException;
import org.json.JSONObject;

final class AdvertLoadThread extends Thread {

    private AdvertWidget widget;

    AdvertLoadThread(AdvertWidget widget) {
	super();
	this.widget = widget;
    }

    public void run() {

	// Stays true from before adList is replaced until every bitmap download has been tried.
	AdvertWidget.loading = true;
	
	JSONObject jsonobject = null;
	try {
	    jsonobject = new JSONObject("{\"errorcode\":\"100\",\"data\":[{\"id\":\"2\",\"words\":\"1111111\",\"image\":\"http://hiphotos.baidu.com/sampleuser/pic/item/c78ba04bc038b0ce83025c55.jpg\",\"url\":\"http://hiphotos.baidu.com/1000000000/pic/item/bee07d3201f954fb5fdf0ed1.jpg\",\"time\":\"2011-12-22 16:46:45\"},{\"id\":\"3\",\"words\":\"222222\",\"image\":\"http://hiphotos.baidu.com/1000000000/item/bee07d3201f954fb5fdf0ed1.jpg\",\"url\":\"http://hiphotos.baidu.com/1000000000/pic/item/bee07d3201f954fb5fdf0ed1.jpg\",\"time\":\"2011-12-22 16:46:45\"},{\"id\":\"4\",\"words\":\"3333333\",\"image\":\"http://hiphotos.baidu.com/sampleuser/pic/item/c78ba04bc038b0ce83025c55.jpg\",\"url\":\"http://hiphotos.baidu.com/1000000000/pic/item/bee07d3201f954fb5fdf0ed1.jpg\",\"time\":\"2011-12-22 16:46:45\"}]}");
	} catch(JSONException e) {
	    e.printStackTrace();
	}

	AdvertListResponse response = new AdvertListResponse(jsonobject);
	AdvertWidget.adList = response.getItems();

	AdvertWidget.adTotal = AdvertWidget.adList.size();

	if(AdvertWidget.adTotal > 0) {
	    AdvertWidget.adBitmaps = new Bitmap[AdvertWidget.adTotal];

	    for(int i = 0; i < AdvertWidget.adTotal; i++) {
		try {
		    // A failed download is only logged and leaves that slot null, so later entries are
		    // still fetched.
		    AdvertWidget.adBitmaps[i] = ImageDownloader.downloadBitmap(((AdvertItem) AdvertWidget.adList.get(i)).getImage());
		} catch(Exception e) {
		    e.printStackTrace();
		}
	    }
	}

	// With one advert there is nothing to rotate; with two or more, message 1 is queued 3000 ms
	// ahead.
	if(AdvertWidget.adTotal > 1) {
	    Message msg = AdvertWidget.handler.obtainMessage(1);
	    AdvertWidget.handler.sendMessageDelayed(msg, 3000L);
	}


	AdvertWidget.loading = false;
	AdvertWidget.updateWidget(widget);
    }
}
