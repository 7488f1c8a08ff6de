package com.rennonex.app.mvc.components;

import com.rennonex.app.mvc.states.StateMachine;

import java.util.HashMap;

/**
 * Looks up components by key and holds the shared state machine.
 */
public interface IComponentFactory {
    // Get Component by Key
    public <T extends Component> T getComponent(int key);
    // Get all components
    public HashMap<Integer, Component> getComponents();
    // Get StateMachine
    public StateMachine getStateMachine();
    // Set StateMachine
    public void setStateMachine(StateMachine stateMachine);
        
}
