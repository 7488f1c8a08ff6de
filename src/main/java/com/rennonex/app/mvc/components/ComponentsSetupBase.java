package com.rennonex.app.mvc.components;

import com.rennonex.app.mvc.components.stateviews.IComponentViewFactory;
import com.rennonex.app.mvc.states.StateMachine;

import java.util.HashMap;

/**
 * Builds the component map, then wires view factories and dependencies. Subclasses fill
 * _components in initComponents.
 */
public abstract class ComponentsSetupBase<C extends IComponentsContext> implements IComponentsSetup {

    // Collection of currently active components
    protected HashMap<Integer, Component> _components = new HashMap<Integer, Component>();
    protected StateMachine _stateMachine;
    
    private final HashMap<Integer, IComponentViewFactory> _componentViewFactories;
    
    private C _context;
    
    //
    // Abstract methods
    //
    
    // Initialization of all the components
    abstract protected void initComponents();
    // Set the dependencies between components
    abstract protected void setComponentDependencies();
    // Set the dependencies between the models
    abstract protected void setComponentModelsDependencies();
    // Set the dependencies between the components and network client
    abstract protected void setComponentNetworkDependencies();
    
    //
    // Lifecycle
    //
    
    public ComponentsSetupBase(C context, HashMap<Integer, IComponentViewFactory> componentViewFactories) {
        _context = context;
        _componentViewFactories = componentViewFactories;
    }
    
    /**
     * Initializes the components and assigns their view factories.
     * */
    public final void init() {
        // Components must exist before view factories can be assigned to them.
        initComponents();
        setComponentsViewFactory(_componentViewFactories);
    }
    
    public final void initDependencies() {
        // Dependencies are set in a fixed order: components, then models, then network.
        setComponentDependencies();
        setComponentModelsDependencies();
        setComponentNetworkDependencies();
    }
    
    //
    // Getting component information
    //
    
    // Returns the context 
    public C getContext() {
        return _context;
    }

    // Get original ComponentMap
    @Override
    public HashMap<Integer, Component> getComponents()
    {
        return _components;
    }

    // Assigns each component the view factory registered under its component key
    protected void setComponentsViewFactory(HashMap<Integer, IComponentViewFactory> componentViewFactories) {
        // A factory whose key matches no component is ignored. A component with no matching key
        // keeps its current factory.
        for (Integer key : componentViewFactories.keySet())
        {
            for (Component component : _components.values())
            {
                // The comparison unboxes key, so values are compared, not references.
                if (component.getComponentKey() == key)
                {
                    component.setComponentViewFactory(componentViewFactories.get(key));
                }
            }
        }
    }
    
}
