/*
 * Runs ThemeSettings.loadOnlineThemes on a background thread, then on the UI thread hides the
 * loading dialog and, while themeMode is still 1, shows a page or an error toast.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.os.AsyncTask;
import android.widget.Toast;

import com.privaria.yunlauncher.R;

import java.util.List;

/**
 * 主题加载任务
 */
final class ThemeListLoadTask extends AsyncTask {
  /**
   * 主题设置
   */
  private ThemeSettings settings;

  ThemeListLoadTask(ThemeSettings aSettings) {
    settings = aSettings;
  }

  @Override
  protected Object doInBackground(final Object[] array) {
    return ThemeSettings.loadOnlineThemes(settings);
  }

  @Override
  protected void onPostExecute(final Object aListItems) {
    final List listItems = (List) aListItems;
    ThemeSettings.hideLoadingDialog(settings);

    // 仅在在线模式下处理结果
    if(settings.themeMode == 1) {
      // A null list means the load failed; otherwise the list is only tested, and the page is read
      // from settings.onlineThemes.
      if(listItems != null) {
        settings.resetColumns();
        settings.loadPage(settings.pendingCount, settings.pageSize,
            settings.onlineThemes);
      } else {
        Toast.makeText(settings, R.string.acess_server_error,
            5).show();
        settings.resetColumns();
      }
    }
  }
}
