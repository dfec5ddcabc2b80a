package com.privaria.yunlauncher;

import java.util.HashMap;

final class ItemCallbackRunnable
  implements Runnable
{
  private LauncherLoader owner;
  private LauncherCallbacks item;
  private HashMap<Long, FolderInfo> listener;

  ItemCallbackRunnable(LauncherLoader paramLauncherLoader, LauncherCallbacks paramLoadable, HashMap<Long, FolderInfo> paramLoadCallback)
  {
    this.owner = paramLauncherLoader;
    this.item = paramLoadable;
    this.listener = paramLoadCallback;
  }

  @Override
  public final void run()
  {
    LauncherCallbacks localLoadable = this.owner.tryGetCallbacks(this.item);
    if (localLoadable != null)
      localLoadable.bindFolders(this.listener);
  }
}
