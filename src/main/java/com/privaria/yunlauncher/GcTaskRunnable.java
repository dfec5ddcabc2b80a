/*
 * Asks the runtime for a garbage collection through System.gc each time it is run or posted.
 */
package com.privaria.yunlauncher;

final class GcTaskRunnable
  implements Runnable
{
  private LauncherLoader owner;

  GcTaskRunnable(LauncherLoader owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    System.gc();
  }
}
