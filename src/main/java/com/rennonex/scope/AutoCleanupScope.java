/*
 * Runs a target at once, wrapped in a CancelableRunnable tied to the given cleanup scope.
 */
package com.rennonex.scope;

import com.rennonex.app.scope.IAutoCleanupScope;
import com.rennonex.async.CancelableRunnable;

public class AutoCleanupScope {

    public static void bindToScope(IAutoCleanupScope scope, Runnable target) {

        new CancelableRunnable(scope, target).run();
    }

}
