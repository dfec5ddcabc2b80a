/*
 * Runnable that applies a FlowImageLoadTask's bitmap to its FlowView. It sizes the view to the
 * item's display height with a proportional width, recycles the bitmap the view showed before,
 * shows the new one, and then sends message 1 with the view to the view's UI handler. It does
 * nothing when the task has no bitmap.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

final class FlowViewBitmapUpdater implements Runnable {
    
    private FlowImageLoadTask task;

    FlowViewBitmapUpdater( FlowImageLoadTask task ) {
        this.task = task;
    }

    @Override
    public final void run() {
        if (task.bitmap != null) {
            int w = task.bitmap.getWidth();
            int h = task.bitmap.getHeight();
            
            ViewGroup.LayoutParams lp = task.flowView.getLayoutParams();
            lp.height = task.item.getDisplayHeight();
            // Keeps the aspect ratio with integer math: a 400x300 bitmap at display height 150
            // gives width 400*150/300 = 200.
            lp.width = (w * task.item.getDisplayHeight() / h);
            task.flowView.setLayoutParams(lp);

            // Release the previously shown bitmap before replacing it
            FlowView view = task.flowView;
            Bitmap bitmap = task.bitmap;
            if (view.bitmap != null && !view.bitmap.isRecycled()) {
                view.bitmap.recycle();
                view.bitmap = null;
                System.gc();
            }
            view.bitmap = bitmap;
            view.setImageBitmap(bitmap);
            task.flowView.setAdjustViewBounds(true);

            Handler uiHandler = task.flowView.getUiHandler();
            // Message what is 1, both args are 0, and obj is the flow view.
            Message message =
                uiHandler.obtainMessage( 1, 0, 0, task.flowView );
            uiHandler.sendMessage(message);
        }
    }
}
