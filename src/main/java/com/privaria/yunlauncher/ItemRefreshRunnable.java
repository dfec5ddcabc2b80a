package com.privaria.yunlauncher;

final class ItemRefreshRunnable
  implements Runnable
{
  private LauncherLoader owner;
  private LauncherCallbacks item;

  ItemRefreshRunnable(LauncherLoader paramLauncherLoader, LauncherCallbacks paramLoadable)
  {
    this.owner = paramLauncherLoader;
    this.item = paramLoadable;
  }

  @Override
  public final void run()
  {
    LauncherCallbacks localLoadable = this.owner.tryGetCallbacks(this.item);
    if (localLoadable != null)
      localLoadable.bindFolders(this.owner.data.folders);
  }
}
