/*
 * Runs Runnables on the main thread, either directly or through a Sync variant, or after a delay
 * within an IAutoCleanupScope, returning an ICancelable.
 */
package com.rennonex.app.util;

import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.scope.IAutoCleanupScope;

public interface IScheduler {
  
  public void runInMainThread(Runnable runnable);
  
  public void runInMainThreadSync(Runnable runnable);
  
  public ICancelable runDelayed(IAutoCleanupScope scope, Runnable runnable, long delay);
}
