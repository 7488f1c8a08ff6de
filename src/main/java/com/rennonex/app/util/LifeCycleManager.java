/*
 * Keeps a list of lifecycle handlers and calls each one's onRestart or onShutdown in the order
 * they were registered.
 */
package com.rennonex.app.util;

import java.util.Vector;

public class LifeCycleManager implements ILifeCycleManager {

    /**
     * A raw Vector holding only ILifeCycleHandler entries, since registerHandler is the only
     * method that adds to it. Null and duplicate handlers are rejected, so each handler is called
     * at most once per event.
     */
    private Vector _lcHandler = new Vector();

    @Override
    public boolean registerHandler(ILifeCycleHandler handler) {
        if (handler == null) {
            return false;
        }

        if (_lcHandler.contains(handler)) {
            return false;
        } else {
            return _lcHandler.add(handler);
        }
    }

    @Override
    public boolean unregisterHandler(ILifeCycleHandler handler) {
        if (handler == null) {
            return false;
        }

        if (!_lcHandler.contains(handler)) {
            return false;
        } else {
            return _lcHandler.removeElement(handler);
        }
    }

    @Override
    public boolean restart() {
        // size() is read again on every pass, so a handler registered during a callback is also
        // notified in the same loop. Returns true whatever the handlers do.
        for (int i = 0; i < _lcHandler.size(); i++) {
            ((ILifeCycleHandler) _lcHandler.get(i)).onRestart();
        }

        return true;
    }

    @Override
    public boolean shutdown() {
        for (int i = 0; i < _lcHandler.size(); i++) {
            ((ILifeCycleHandler) _lcHandler.get(i)).onShutdown();
        }

        return true;
    }

}
