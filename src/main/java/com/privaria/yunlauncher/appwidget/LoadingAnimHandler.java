/*
 * Drives a 12-frame refresh spinner on a WeatherFuture by queuing message 1 every 50 ms until
 * refreshFrame passes 200, then shows the still icon.
 */
package com.privaria.yunlauncher.appwidget;

import android.os.Handler;
import android.os.Message;

import com.privaria.yunlauncher.R;

final class LoadingAnimHandler extends Handler {


    private WeatherFuture future;

    LoadingAnimHandler(WeatherFuture wf) {
            future = wf;
    }

    public void handleMessage(Message msg) {
            // A negative frame also stops it, so setting refreshFrame below 0 ends the animation
            // at the next message.
            if (future.refreshFrame < 0 || future.refreshFrame > 200) {
                    future.refreshFrame = -1;
                    future.refreshImage.setImageResource(R.drawable.ic_refresh0);
            } else {
                    // Frame 13 shows refreshFrameIds[1]; frames 0 to 200 give about ten seconds of
                    // animation.
                    future.refreshImage.setImageResource(future.refreshFrameIds[future.refreshFrame % 12]);
                    future.refreshFrame++;
                    Message next = obtainMessage(1);
                    sendMessageDelayed(next, 50);
            }
    }
}
