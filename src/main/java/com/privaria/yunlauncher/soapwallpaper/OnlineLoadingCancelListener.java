/*
 * Cancelling the online-theme loading dialog falls back to the local themes, then dismisses the
 * progress dialog held by ThemeSettings rather than the dialog passed in.
 */
package com.privaria.yunlauncher.soapwallpaper;

import android.content.DialogInterface;

/**
 * 显示进度 Dialog 的取消事件监听器
 */
final class OnlineLoadingCancelListener implements DialogInterface.OnCancelListener {
  /**
   * 主题设置
   */
  private ThemeSettings settings;

  OnlineLoadingCancelListener(ThemeSettings aSettings) {
    settings = aSettings;
  }

  @Override
  public void onCancel(final DialogInterface dialog) {
    settings.switchToLocalThemes();
    settings.progressDialog.dismiss();
  }
}
