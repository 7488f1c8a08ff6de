/*
 * Accepts services for a lifecycle and returns the handler, so adds can be chained.
 */
package com.rennonex.scope;

public interface IScopeHandler {

    IScopeHandler addService(IService service);

}
