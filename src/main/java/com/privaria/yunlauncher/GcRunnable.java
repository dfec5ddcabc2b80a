/*
 * Asks the runtime for a garbage collection through System.gc whenever it is run.
 */
package com.privaria.yunlauncher;

final class GcRunnable
  implements Runnable
{
  private LauncherLoader owner;

  GcRunnable(LauncherLoader owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    System.gc();
  }
}
