/*
 * Wraps a Callback so that cancel stops later deliveries; after cancel, handle does nothing.
 */
package com.rennonex.async;

import com.rennonex.app.core.util.ICancelable;
import com.rennonex.app.scope.IAutoCleanupScope;
import com.rennonex.functional.Callback;

public class CancelableCallback<T> implements Callback<T>, ICancelable {
    private final Object _syncObject = new Object();
    private boolean _canceled = false;
    private Callback<T> _callback;

    public CancelableCallback(Callback<T> callback) {
        _callback = callback;
    }

    /**
     * A non-null scope receives this wrapper through addCancelable.
     */
    public CancelableCallback(IAutoCleanupScope scope, Callback<T> callback) {
        this(callback);
        if( scope != null ) scope.addCancelable(this);
    }

    @Override
    public void cancel() {
        synchronized (_syncObject) {
            _canceled = true;
            _callback = null;
        }
    }

    @Override
    public void handle(T item) {
        Callback<T> handler = null;
        // The callback is read under the lock but invoked outside it, so cancel never waits on a
        // running handler, and a delivery already under way is not stopped.
        synchronized (_syncObject) {
            if( !_canceled ) {
                handler = _callback;
            }
        }
        if (handler != null) handler.handle(item);
    }
}
