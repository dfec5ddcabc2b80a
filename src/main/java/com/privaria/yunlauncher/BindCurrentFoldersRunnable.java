/*
 * Binds the loader's folder map as it stands when run, read from owner.data.folders at that
 * moment, provided tryGetCallbacks still yields callbacks.
 */
package com.privaria.yunlauncher;

final class BindCurrentFoldersRunnable
  implements Runnable
{
  private LauncherLoader owner;
  private LauncherCallbacks callbacks;

  BindCurrentFoldersRunnable(LauncherLoader owner, LauncherCallbacks callbacks)
  {
    this.owner = owner;
    this.callbacks = callbacks;
  }

  @Override
  public final void run()
  {
    LauncherCallbacks cb = this.owner.tryGetCallbacks(this.callbacks);
    if (cb != null)
      cb.bindFolders(this.owner.data.folders);
  }
}
