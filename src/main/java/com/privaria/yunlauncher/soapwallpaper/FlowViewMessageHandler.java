/*
 * Collects loaded tiles: a message with what 1 carries a FlowView, which is logged and stored in
 * the downloader's imageCache under its view id. That is the map
 * WallpaperScrollListener.onScrolled walks to reload or recycle tiles. Other message codes are
 * ignored, and the dispatch and send overrides only delegate.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class FlowViewMessageHandler extends Handler {
	
	private WallpaperDownloader downloader;

	FlowViewMessageHandler(WallpaperDownloader downloader) {
		this.downloader = downloader;
	}

	public void dispatchMessage(Message msg) {
		super.dispatchMessage(msg);
	}

	@Override
	public void handleMessage(Message msg) {
		FlowView view;
		switch (msg.what) {
		case 1:
			view = (FlowView) msg.obj;
			Log.d("MainActivity", String.format(
					"ImageHeight:%d,ID:%d,columnIndex:%d,rowIndex:%d,filename:%s",
					view.getHeight(), view.getId(), view.getIndex(),
					view.getLoadState(), view.getLoader().getFileName()));
			downloader.imageCache.put(view.getId(), view);
			break;
		}
	}

	@Override
	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		return super.sendMessageAtTime(msg, uptimeMillis);
	}

}
