package com.privaria.yunlauncher;

final class NotifyRunnable
  implements Runnable
{
  private LauncherLoader owner;

  NotifyRunnable(LauncherLoader paramLauncherLoader)
  {
    this.owner = paramLauncherLoader;
  }

  @Override
  public final void run()
  {
    synchronized (this.owner)
    {
      this.owner.clearPending();
      this.owner.notify();
      return;
    }
  }
}
