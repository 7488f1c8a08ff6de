package com.rennonex.app.mvc;

/**
 * This is the interface of the central access point of the MVC module.
 */
public interface IAppManager {

    /**
     * Initializes and starts client application.
     */
    void initApp();
}
