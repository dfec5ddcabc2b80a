/*
 * Restarts the launcher model's loader whenever the observed content reports a change, passing the
 * application as context and false; selfChange is ignored.
 */
package com.privaria.yunlauncher;

import android.database.ContentObserver;
import android.os.Handler;

final class AppChangeObserver extends ContentObserver
{
  private LauncherApplication application;

  AppChangeObserver(LauncherApplication application, Handler handler)
  {
    super(handler);
    this.application = application;
  }

  @Override
  public final void onChange(boolean selfChange)
  {
    this.application.model.startLoader(this.application, false);
  }
}
