/*
 * Two lifecycle hooks that scope handlers call on entering and leaving a scope.
 */
package com.rennonex.scope;

public interface IService {

    void start();

    void stop();
}
