package com.privaria.yunlauncher;

final class ItemLoadRunnable
  implements Runnable
{
  private LauncherLoader owner;
  private Loadable item;

  ItemLoadRunnable(LauncherLoader paramLauncherLoader, Loadable paramLoadable)
  {
    this.owner = paramLauncherLoader;
    this.item = paramLoadable;
  }

  @Override
  public final void run()
  {
    Loadable localLoadable = this.owner.resolveLoadable(this.item);
    if (localLoadable != null)
      localLoadable.load();
  }
}
