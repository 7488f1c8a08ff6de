/*
 * Collects cancelables under a lock and cancels all of them in one cleanup call, emptying the list
 * so a second cleanup cancels nothing already handled.
 */
package com.rennonex.app.scope;

import com.rennonex.app.core.util.ICancelable;

import java.util.ArrayList;
import java.util.List;

public class AutoCleanupScopeImpl implements IAutoCleanupScope {
    private final List<ICancelable> _cancelables = new ArrayList<>();

    @Override
    public void addCancelable(ICancelable cancelable) {
        synchronized (_cancelables) {
            _cancelables.add(cancelable);
        }
    }

    public void cleanup() {
        // copy the list so the cancelables are cancelled outside the lock
        List<ICancelable> cancelablesCopy;
        synchronized (_cancelables) {
            cancelablesCopy = new ArrayList<>(_cancelables);
            _cancelables.clear();
        }

        // Null entries are skipped. A cancelable added while this loop runs goes into the emptied
        // list and waits for the next cleanup.
        for (ICancelable cancelable : cancelablesCopy) {
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
    }
}
