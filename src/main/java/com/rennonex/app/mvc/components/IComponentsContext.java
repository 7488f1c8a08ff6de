/*
 * Context that gives components access to the shared component factory.
 */
package com.rennonex.app.mvc.components;

import com.rennonex.app.mvc.IMvcContext;

public interface IComponentsContext extends IMvcContext {
    
    public IComponentFactory getComponentFactory();
    
}
