package com.rennonex.app.mvc.components;

import com.rennonex.app.mvc.components.stateviews.IComponentViewFactory;
import com.rennonex.app.mvc.message.Message;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.states.StateMachine;

import java.util.HashMap;

/**
 * Base for a component: it holds a context, creates its own states and exchanges messages with
 * other components by key.
 */
public abstract class Component<C extends IComponentsContext> {
    
    private final Object syncObjectComponent = new Object();

    // View factory for this component
    private IComponentViewFactory _componentViewFactory;
    // Context to access other components
    protected C _context;

    //
    // Abstract methods
    //

    // Create the state for your components here
    abstract public State createStateInstance(int stateId, C context);
    // Create the models provider for this component
    abstract public void createModelsProvider();
    // Returns the component key, its "namespace" for message sending.
    abstract public int getComponentKey();

    //
    // Lifecycle methods
    //

    // Constructor
    public Component(C context) {
        _context = context;
        // This runs inside the base constructor, before subclass field initializers and
        // constructor bodies, so it must not depend on subclass fields.
        createModelsProvider();
    }

    //
    // Getting component information
    //

    // Returns the context 
    public C getContext() {
        return _context;
    }

    // Returns the state machine
    public StateMachine getStateMachine() {
        C context = getContext();
        // Without a context there is no factory to ask for the state machine.
        if(context == null) throw new IllegalArgumentException("StateMachine not found");
        return context.getComponentFactory().getStateMachine();
    }

    // Pushes a new state on top of the stack.
    public void pushState(int stateId, Object data)
    {
        StateMachine machine = this.getStateMachine(); 
        machine.pushState(stateId, data);
    }
    // Changes state on top of the stack. 
    public void changeState(int stateId, Object data)
    {
        StateMachine machine = this.getStateMachine(); 
        machine.changeState(stateId, data);
    }

    //
    // Sending and receiving messages
    //

    // Send message to the component with the given key, or to all components when the key is null
    public void sendComponentMessage(Integer componentKey, Message message) {
        // Only one send from this component runs at a time. Handlers run on the calling thread
        // while the lock is held.
        synchronized (syncObjectComponent) {
            HashMap<Integer, Component> components;

            if (componentKey == null) {
                components = getContext().getComponentFactory().getComponents();
            } else {
                // A single target is wrapped in a map so that one loop serves both the
                // single-target and broadcast cases.
                components = new HashMap<Integer, Component>();
                Component<C> c = getContext().getComponentFactory().getComponent(componentKey);
                components.put(c.getComponentKey(), c);
            }

            if (components != null) {
                for (Component component : components.values()) {
                    component.handleMessage(message);
                }
            }
        }
    }

    // Called for every message sent to this component
    public void handleMessage(Message message) {
    }

    //
    // View affiliation
    //

    // Sets the factory providing the views for this component
    public void setComponentViewFactory(IComponentViewFactory factory) {
        _componentViewFactory = factory;
    }
    
    public IComponentViewFactory getComponentViewFactory() {
        return _componentViewFactory;
    }
    
}
