/*
 * Source of the component map keyed by component key.
 */
package com.rennonex.app.mvc.components;

import java.util.HashMap;

public interface IComponentsSetup {
    
    HashMap<Integer, Component> getComponents();
    
}
