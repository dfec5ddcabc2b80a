/*
 * Frees a popup's icon bitmaps when it closes. The container carries two tags, the layout of image
 * views under R.id.workspace and the bitmap list under R.id.icon, and both must be set before
 * dismissal.
 */
package com.privaria.yunlauncher;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.util.ArrayList;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    private Launcher launcher;
    private View container;
    private PopupWindow popup;

    PopupDismissListener(Launcher launcher, View container, PopupWindow popup) {
        this.launcher = launcher;
        this.container = container;
        this.popup = popup;
    }
    
    @Override
    public final void onDismiss() {
        // Images are cleared before the bitmaps are recycled, so no image view keeps drawing a
        // recycled bitmap.
        final ViewGroup layout = (ViewGroup) container.getTag(R.id.workspace);
        final int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            ((ImageView) layout.getChildAt(i)).setImageDrawable(null);
        }
        
        final ArrayList<Bitmap> icons = (ArrayList<Bitmap>) container.getTag(R.id.icon);
        for (Bitmap b : icons) {
            b.recycle();
        }
        // Clearing the tags drops the references, and removing the listener stops it from running
        // for this popup again.
        container.setTag(R.id.workspace, null);
        container.setTag(R.id.icon, null);
        popup.setOnDismissListener(null);
    }

}
