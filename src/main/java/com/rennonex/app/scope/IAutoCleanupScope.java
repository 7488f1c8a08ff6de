package com.rennonex.app.scope;

import com.rennonex.app.core.util.ICancelable;

/**
 * Lets a scope owner register work that is cancelled when the scope ends.
 */
public interface IAutoCleanupScope {
    /**
     * The scope owner only needs to call `cancel` on the passed in cancelable,
     * if it's cancelled earlier.
     */
    void addCancelable(ICancelable cancelable);
}
