/*
 * Applies a sort choice from a dialog. When the chosen index differs from the current order, it
 * re-sorts, rebuilds the view in modes 3 and 1, and saves the choice under SORT_SETTING. The
 * dialog is dismissed either way.
 */
package org.solnodor.launcherwallpaperapk;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

final class SortDialogListener implements DialogInterface.OnClickListener {
  private WelcomActivity activity;
  
  SortDialogListener(WelcomActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(DialogInterface dialog, int which) {    
    if (activity.dataManager.sortOrder != which) {
      activity.dataManager.sortOrder = which;
      activity.dataManager.sortWallpapers();
      if (activity.mode == 3) {
        activity.switchMode(activity.mode);
      } else if (activity.mode == 1) {
        // Mode 1 sets viewSwitched before switching, so switchMode sees the flag; modes other than
        // 1 and 3 get no rebuild.
        activity.viewSwitched = true;
        activity.switchMode(activity.mode);
      }
      SharedPreferences.Editor editor = 
          PreferenceManager.getDefaultSharedPreferences(activity).edit();
      editor.putInt("SORT_SETTING", which);
      // commit writes the preference synchronously on this thread.
      editor.commit();
    }
    
    dialog.dismiss();
  }
}
