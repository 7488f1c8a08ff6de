package com.rennonex.app.util;

/**
 * In LifeCycleManager, each handler is held at most once, null is rejected, and restart and
 * shutdown always return true after notifying every handler.
 */
public interface ILifeCycleManager {

    /**
     * Register a ILifeCycleHandler for the life cycle events.
     *
     * @param handler ILifeCycleHandler interface implementation
     *
     * @return If the handler is null or already registered false, else whether it was added
     */
    boolean registerHandler(ILifeCycleHandler handler);

    /**
     * Removes a ILifeCycleHandler from the life cycle handler list.
     *
     * @param handler ILifeCycleHandler interface implementation
     *
     * @return If the LifeCycleHandler was registered true else false
     */
    boolean unregisterHandler(ILifeCycleHandler handler);

    /**
     * Notifies all registered handlers of a restart.
     */
    boolean restart();

    /**
     * Notifies all registered handlers of a shutdown.
     */
    boolean shutdown();

}
