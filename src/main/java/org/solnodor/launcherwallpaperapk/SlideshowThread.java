/*
 * Drives SlideshowHandler from a background thread. Every 100 ms, while activity.running stays
 * true, it sends the next image index in a cycle from 0 to size-1. An interrupt during sleep ends
 * the loop.
 */
package org.solnodor.launcherwallpaperapk;

import android.os.Message;

final class SlideshowThread extends Thread {
  private StartActivity activity;
  
  SlideshowThread(StartActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void run() {
    int point = 0;
    while (activity.running) {
      try {
        Thread.sleep(100);
      } catch (InterruptedException ex) {
        break;
      }
      Message message = activity.handler.obtainMessage(point);
      activity.handler.sendMessage(message);
      point++;
      if (point >= activity.imageViews.size()) {
        point = 0;
      }
    }
  }
}
