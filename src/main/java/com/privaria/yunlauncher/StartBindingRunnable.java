/*
 * Posted from the loader. It asks owner, through tryGetCallbacks, whether callbacks are still the
 * ones to use, and calls startBinding only when it gets a non-null result.
 */
package com.privaria.yunlauncher;

final class StartBindingRunnable
  implements Runnable
{
  private LauncherLoader owner;
  private LauncherCallbacks callbacks;

  StartBindingRunnable(LauncherLoader owner, LauncherCallbacks callbacks)
  {
    this.owner = owner;
    this.callbacks = callbacks;
  }

  @Override
  public final void run()
  {
    LauncherCallbacks cb = this.owner.tryGetCallbacks(this.callbacks);
    if (cb != null)
      cb.startBinding();
  }
}
