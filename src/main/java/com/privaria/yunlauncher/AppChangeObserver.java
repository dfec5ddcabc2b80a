package com.privaria.yunlauncher;

import android.database.ContentObserver;
import android.os.Handler;

final class AppChangeObserver extends ContentObserver
{
  private LauncherApplication application;

  AppChangeObserver(LauncherApplication paramLauncherApplication, Handler paramHandler)
  {
    super(paramHandler);
    this.application = paramLauncherApplication;
  }

  @Override
  public final void onChange(boolean paramBoolean)
  {
    this.application.model.startLoader(this.application, false);
  }
}
