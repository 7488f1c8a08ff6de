package com.rennonex.app.util;

/**
 * LifeCycleManager calls handlers in the order they were registered.
 */
public interface ILifeCycleHandler {

    /**
     * Called by the lifecycle manager on shutdown.
     */
    void onShutdown();

    /**
     * Called by the lifecycle manager on restart.
     */
    void onRestart();
}
