package com.privaria.yunlauncher;

final class ItemCallbackRunnable
  implements Runnable
{
  private LauncherLoader owner;
  private Loadable item;
  private LoadCallback listener;

  ItemCallbackRunnable(LauncherLoader paramLauncherLoader, Loadable paramLoadable, LoadCallback paramLoadCallback)
  {
    this.owner = paramLauncherLoader;
    this.item = paramLoadable;
    this.listener = paramLoadCallback;
  }

  @Override
  public final void run()
  {
    Loadable localLoadable = this.owner.resolveLoadable(this.item);
    if (localLoadable != null)
      localLoadable.bind(this.listener);
  }
}
