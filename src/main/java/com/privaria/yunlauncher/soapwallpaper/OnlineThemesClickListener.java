package com.privaria.yunlauncher.soapwallpaper;

import android.view.View;
import android.widget.Toast;

import com.privaria.yunlauncher.R;

/**
 * 在线主题点击事件监听器，网络不可用时提示
 */
final class OnlineThemesClickListener implements View.OnClickListener {
  /**
   * 主题设置
   */
  private ThemeSettings settings;

  OnlineThemesClickListener(ThemeSettings aSettings) {
    settings = aSettings;
  }

  @Override
  public void onClick(final View view) {
    // The online themes are only opened while networkError is false; this listener reads the flag
    // but never changes it.
    if(settings.networkError) {
      // 有网络错误则提示
      Toast.makeText(settings, R.string.error_cannot_access_net, 5).show();
    } else {
      ThemeSettings.switchToOnlineThemes(settings);
    }
  }
}
