package com.privaria.yunlauncher;

final class GcRunnable
  implements Runnable
{
  private LauncherLoader owner;

  GcRunnable(LauncherLoader paramLauncherLoader)
  {
    this.owner = paramLauncherLoader;
  }

  @Override
  public final void run()
  {
    System.gc();
  }
}
