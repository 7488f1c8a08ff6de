/*
 * Wraps a Runnable so that cancel keeps any later run from reaching it.
 */
package com.rennonex.async;

import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.scope.IAutoCleanupScope;

public class CancelableRunnable implements Runnable, ICancelable {
    private final Object _syncObject = new Object();
    private boolean _canceled = false;
    private Runnable _runnable;
    
    public CancelableRunnable(Runnable runnable) {
        _runnable = runnable;
    }
    
    public CancelableRunnable(IAutoCleanupScope scope, Runnable runnable) {
        this(runnable);
        if( scope != null ) scope.addCancelable(this);
    }

    @Override
    public void cancel() {
        synchronized (_syncObject) {
            _canceled = true;
            // Dropping the reference releases the wrapped Runnable even while this wrapper is
            // still held.
            _runnable = null;
        }
    }
    
    @Override
    public void run() {
        Runnable r = null;
        // Only the read is locked; a run that has already started when cancel is called still
        // completes.
        synchronized (_syncObject) {
            if( !_canceled ) {
                r = _runnable;
            }
        }
        if (r != null) r.run();
    }
}
