/*
 * Implements the scope-aware runDelayed on top of a subclass's plain runDelayed. The task is
 * scheduled first, and its cancelable is registered with the scope only when a scope is given.
 */
package com.rennonex.app.util;

import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.scope.IAutoCleanupScope;

public abstract class SchedulerBase implements IScheduler {

    @Override
    public ICancelable runDelayed(IAutoCleanupScope scope, Runnable runnable, long timeoutInMs) {

        final ICancelable cancelable = runDelayed(runnable, timeoutInMs);

        if (scope != null) {
            scope.addCancelable(cancelable);
        }

        return cancelable;
    }

    protected abstract ICancelable runDelayed(Runnable runnable, long timeoutInMs);

}
