package com.privaria.yunlauncher;

final class ItemRefreshRunnable
  implements Runnable
{
  private LauncherLoader owner;
  private Loadable item;

  ItemRefreshRunnable(LauncherLoader paramLauncherLoader, Loadable paramLoadable)
  {
    this.owner = paramLauncherLoader;
    this.item = paramLoadable;
  }

  @Override
  public final void run()
  {
    Loadable localLoadable = this.owner.resolveLoadable(this.item);
    if (localLoadable != null)
      localLoadable.bind(this.owner.appItem.callback);
  }
}
