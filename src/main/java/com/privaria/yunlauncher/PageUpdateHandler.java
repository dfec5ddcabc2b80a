/*
 * On any message, reloads the page group's apps from its parent, which must be an AllApps2D or the
 * cast throws.
 */
package com.privaria.yunlauncher;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

final class PageUpdateHandler extends Handler {
    private PageViewGroup group;

    PageUpdateHandler(PageViewGroup group) {
        this.group = group;
    }

    public final void handleMessage(Message msg) {
        AllApps2D apps2D = (AllApps2D) group.getParent();
        ArrayList data = apps2D.getApps();
        group.setApps(data);
        super.handleMessage(msg);
    }
}
