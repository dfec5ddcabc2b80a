/*
 * Passes a loaded drawable, taken from the message object that ThumbnailLoader sends, to a
 * DrawableCallback on the handler's thread. The callback also gets the position given at
 * construction.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

final class ThumbnailHandler extends Handler {
	private ImageLoader owner;

	ThumbnailHandler(ImageLoader owner, DrawableCallback listener, int position) {
		this.owner = owner;
		this.listener = listener;
		this.position = position;
	}

	@Override
	public final void handleMessage(Message message) {
		listener.onDrawableLoaded((Drawable) message.obj, position);
	}

	private DrawableCallback listener;
	private int position;
}
