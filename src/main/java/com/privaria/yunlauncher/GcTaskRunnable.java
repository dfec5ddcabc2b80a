package com.privaria.yunlauncher;

final class GcTaskRunnable
  implements Runnable
{
  private LauncherLoader owner;

  GcTaskRunnable(LauncherLoader paramLauncherLoader)
  {
    this.owner = paramLauncherLoader;
  }

  @Override
  public final void run()
  {
    System.gc();
  }
}
