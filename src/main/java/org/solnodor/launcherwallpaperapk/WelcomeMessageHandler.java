/*
 * Turns numeric codes sent by background tasks into screen updates on the handler's thread. Code 5
 * refreshes the preview; 6, 8 and 10 show toasts; 7 shows a done toast and refreshes the download
 * pages only when they are visible; and 9 notifies the adapter. Other codes are ignored.
 */
package org.solnodor.launcherwallpaperapk;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.privaria.yunlauncher.R;

final class WelcomeMessageHandler extends Handler {
  private WelcomActivity activity;
  
  WelcomeMessageHandler(WelcomActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message msg) {
    switch(msg.what) {
      case 5:
        activity.updatePreview();
        break;
      case 6:
        Toast.makeText(activity, R.string.wm_downloadwallpaper, Toast.LENGTH_SHORT).show();
        break;
      case 7:
        Toast.makeText(activity, R.string.wm_download_over, Toast.LENGTH_SHORT).show();
        if (activity.downloadPages.getVisibility() == View.VISIBLE) {
          activity.downloadPages.refreshPages();
        }
        break;
      case 8:
        Toast.makeText(activity, R.string.str_yijingxiazai, Toast.LENGTH_SHORT).show();
        break;
      case 9:
        activity.adapter.notifyDataSetChanged();
        break;
      case 10:
        Toast.makeText(activity, R.string.error_download_image, Toast.LENGTH_SHORT).show();
        break;
      default:
        break;
    }
    super.handleMessage(msg);
  }
}
