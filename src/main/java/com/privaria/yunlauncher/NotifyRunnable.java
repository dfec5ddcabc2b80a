/*
 * Clears the loader's pending state and wakes one thread waiting on the loader. Both steps run
 * under the loader's monitor lock.
 */
package com.privaria.yunlauncher;

final class NotifyRunnable
  implements Runnable
{
  private LauncherLoader owner;

  NotifyRunnable(LauncherLoader owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    synchronized (this.owner)
    {
      // notify is only legal while the monitor is held, and clearing first means the woken thread
      // already sees the cleared state.
      this.owner.clearPending();
      this.owner.notify();
      return;
    }
  }
}
