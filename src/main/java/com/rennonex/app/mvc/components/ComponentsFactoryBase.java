/*
 * Holds the component map and the state machine that components reach through their context's
 * factory. The constructor swaps the default empty map for the setup's own map, so lookups read
 * the same map object the setup fills.
 */
package com.rennonex.app.mvc.components;

import com.rennonex.app.mvc.states.StateMachine;

import java.util.HashMap;

public class ComponentsFactoryBase implements IComponentFactory {
    // Collection of currently active components
    protected HashMap<Integer, Component> _components = new HashMap<Integer, Component>();
    // State machine used by the components
    private StateMachine _stateMachine;
    
    public ComponentsFactoryBase(IComponentsSetup componentsSetup, StateMachine stateMachine) {
        // Takes the setup's map by reference, so the field's empty initial map is replaced and not
        // used.
        _components = componentsSetup.getComponents();
        _stateMachine = stateMachine;
    }

    @Override
    public <T extends Component> T getComponent(int key)
    {
        // The cast is unchecked: a key mapped to a different component type fails only where the
        // result is used as T.
        return (T)_components.get(key);
    }

    @Override
    public HashMap<Integer, Component> getComponents()
    {
        return _components;
    }

    @Override
    public StateMachine getStateMachine()
    {
        return _stateMachine;
    }

    @Override
    public void setStateMachine(StateMachine stateMachine)
    {
        _stateMachine = stateMachine;
    }
}
