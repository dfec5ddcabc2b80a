/*
 * Advances the start-screen slideshow on the handler's thread. The message's what is the index of
 * the current image: that image's TransitionDrawable is reversed over 500 ms, and the next image's
 * drawable is reset to its first layer.
 */
package org.solnodor.launcherwallpaperapk;

import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

final class SlideshowHandler extends Handler {
  private StartActivity activity;
  
  SlideshowHandler(StartActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message msg) {
    int currentID = msg.what;
    TransitionDrawable transition = (TransitionDrawable)
        ((ImageView) activity.imageViews.get(currentID)).getDrawable();
    transition.reverseTransition(500);
    // Wraps after the last image; with 3 images, index 2 is followed by 0.
    int nextID = currentID + 1 >= activity.imageViews.size() ? 0 : currentID + 1;
    transition = (TransitionDrawable)
        ((ImageView) activity.imageViews.get(nextID)).getDrawable();
    transition.resetTransition();
    super.handleMessage(msg);
  }
}
