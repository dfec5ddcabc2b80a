/*
 * Binds the folder map given at construction, unlike BindCurrentFoldersRunnable, which reads the
 * loader's map only when run.
 */
package com.privaria.yunlauncher;

import java.util.HashMap;

final class BindFoldersRunnable
  implements Runnable
{
  private LauncherLoader owner;
  private LauncherCallbacks callbacks;
  private HashMap<Long, FolderInfo> folders;

  BindFoldersRunnable(LauncherLoader owner, LauncherCallbacks callbacks, HashMap<Long, FolderInfo> folders)
  {
    this.owner = owner;
    this.callbacks = callbacks;
    this.folders = folders;
  }

  @Override
  public final void run()
  {
    // Nothing is bound when tryGetCallbacks returns null.
    LauncherCallbacks cb = this.owner.tryGetCallbacks(this.callbacks);
    if (cb != null)
      cb.bindFolders(this.folders);
  }
}
