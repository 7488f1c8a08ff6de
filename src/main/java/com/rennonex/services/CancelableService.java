/*
 * Obtains a cancelable from a provider each time the scope starts, and cancels it when the scope
 * stops.
 */
package com.rennonex.services;

import com.rennonex.app.core.util.ICancelable;
import com.rennonex.functional.Provider;
import com.rennonex.scope.IService;

public class CancelableService implements IService {
    private final Provider<ICancelable> _provider;
    private ICancelable _cancelable;

    public CancelableService(Provider<ICancelable> provider) {

        this._provider = provider;
    }

    @Override
    public void start() {

        // cancel a previously provided cancelable before getting a new one
        if (_cancelable != null) {
            _cancelable.cancel();
        }
        // The provider is called on every start, e.g. after a pause and a resume, so each start
        // creates new work. The reference is dropped on stop, so a second stop does nothing.
        _cancelable = _provider.provide();
    }

    @Override
    public void stop() {

        if (_cancelable != null) {
            _cancelable.cancel();
            _cancelable = null;
        }
    }
}
