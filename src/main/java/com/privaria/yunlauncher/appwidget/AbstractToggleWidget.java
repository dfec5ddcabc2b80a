/*
 * Drives an on/off toggle whose change completes asynchronously. toggle() aims for the opposite of
 * what is shown and records that aim as requestedState. If no change is in flight, it calls the
 * subclass's applyToggle; otherwise it only marks the request pending. The subclass reports each
 * outcome through applyState: 0 and 1 settle the toggle off or on, and 2 and 3 keep it busy. When
 * a busy period ends with a request pending, applyState replays that request unless the settled
 * state already matches it. getDisplayState and updateViews turn the current state into an icon
 * supplied by the subclass.
 */
package com.privaria.yunlauncher.appwidget;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

abstract class AbstractToggleWidget {
    public boolean busy = false;
    private Boolean appliedState = null;
    private Boolean requestedState = null;
    private boolean pendingChange = false;
    
    // 5 while a change is in progress or the state is unknown
    int getDisplayState(Context context) {
        if (!busy) {
            switch (stateOf(context)) {
            case 0:
                return 0;
            case 1:
                return 1;
            } 
            return 5;
        }
        return 5;
    }
    
    protected final void applyState(Context context, int state) {
        boolean oldBusy = busy;

        switch(state) {
        case 0:
            busy = false;
            appliedState = false;
            break;
        case 1:
            busy = false;
            appliedState = true;
            break;
        case 2:
            busy = true;
            appliedState = false;
            break;
        case 3:
            busy = true;
            appliedState = true;
            break;
        }

        // Apply any deferred state change
        if (oldBusy && !busy && pendingChange) {
            Log.v("SettingsAppWidgetProvider", "processing deferred state change");
            // Example: toggle() runs while busy and requests on; if applyState(1) then settles on,
            // nothing is redone, but applyState(0) calls applyToggle(true) again.
            if (appliedState != null && requestedState != null &&
                    requestedState.equals(appliedState)) {
                Log.v("SettingsAppWidgetProvider", "... but intended state matches, so no changes.");
            } else if (requestedState != null) {
                // Set before applyToggle so that a toggle arriving during the replay is deferred
                // rather than started alongside it.
                busy = true;
                applyToggle(context, requestedState);
            }
            // Cleared whether or not the request was replayed, so each deferred request is handled
            // at most once.
            pendingChange = false;
        }
    }

    protected abstract void applyToggle(Context context, boolean enabled);

    public final void toggle(Context context) {
        // The new target is the opposite of the display: 0 turns on and 1 turns off. While the
        // display is 5, the last request is flipped, so on follows a request for off, and off
        // follows a request for on or no request at all.
        boolean active = false;
        switch (getDisplayState(context)) {
           case 0:
              active = true;
              break;
           case 5:
              if (requestedState != null && !requestedState.booleanValue()) {
                  active = true;
              }
              break;
        }
        requestedState = active;
        // While a change is in flight only the latest request survives, since requestedState is
        // overwritten and pendingChange is just a flag.
        if (busy) {
            pendingChange = true;
            return;
        }
        // Marked busy before applyToggle, so a second toggle before applyState reports goes to the
        // pending path.
        busy = true;
        applyToggle(context, active);
    }

    public abstract int getWidgetViewId();
              
    public abstract int getIconResource(int state);

    public abstract int stateOf(Context context);
                    
    public abstract void onReceiveIntent(Context context, Intent intent);
                                
    public final void updateViews(Context context, RemoteViews views) {
        int widgetViewId = getWidgetViewId();
        int icon = getIconResource(getDisplayState(context));
        // A view id of 0 means there is no image to set, so the RemoteViews is left untouched.
        if (widgetViewId != 0) {
            views.setImageViewResource(widgetViewId, icon);
        }
    }

}
