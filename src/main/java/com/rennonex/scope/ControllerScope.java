/*
 * Ties a set of services to a controller's lifecycle. It registers itself as an observer on
 * construction. Depending on the scope type, it starts every non-null service on enter or on
 * resume, and stops them on leave or on pause. Only one pair of events acts for a given instance;
 * the other pair just reaches the base observer. A service added later is started only at the next
 * matching start event.
 */
package com.rennonex.scope;

import com.rennonex.app.mvc.controller.ControllerLifeCycleObserver;
import com.rennonex.app.mvc.controller.IControllerLifeCycleObservable;

import java.util.ArrayList;
import java.util.List;

class ControllerScope
    extends ControllerLifeCycleObserver
    implements IScopeHandler {

    private final Scope.ControllerScopeType _scope;
    private final List<IService> _services;

    public ControllerScope(IControllerLifeCycleObservable controller, Scope.ControllerScopeType scope) {

        controller.addControllerLifecycleObserver(this);

        this._scope = scope;
        _services = new ArrayList<>();
    }

    @Override
    public IScopeHandler addService(IService service) {

        // addService and the start and stop loops lock the same list, so another thread cannot add
        // to it mid-iteration.
        synchronized (_services) {
            _services.add(service);
        }
        return this;
    }

    private void enterScope() {

        synchronized (_services) {
            for (IService service : _services) {
                // addService accepts null entries, and they are skipped here.
                if (service == null) {
                    continue;
                }
                service.start();
            }
        }
    }

    private void leaveScope() {

        synchronized (_services) {
            for (IService service : _services) {
                if (service == null) {
                    continue;
                }
                service.stop();
            }
        }
    }

    // OVERRIDE & OBSERVER

    @Override
    public void onEnter(int requestCode, Object payload) {

        // The base observer runs first, before any service starts.
        super.onEnter(requestCode, payload);
        if (_scope == Scope.ControllerScopeType.EnterLeave) {
            enterScope();
        }
    }

    @Override
    public void onLeave(int requestcode) {

        super.onLeave(requestcode);
        if (_scope == Scope.ControllerScopeType.EnterLeave) {
            leaveScope();
        }
    }

    @Override
    public void onPause(int requestCode) {

        super.onPause(requestCode);
        // There is no started flag here, so a pause without a prior resume still calls stop on
        // each service.
        if (_scope == Scope.ControllerScopeType.ResumePause) {
            leaveScope();
        }
    }

    @Override
    public void onResume(int requestCode, Object payload) {

        super.onResume(requestCode, payload);
        if (_scope == Scope.ControllerScopeType.ResumePause) {
            enterScope();
        }
    }
}
