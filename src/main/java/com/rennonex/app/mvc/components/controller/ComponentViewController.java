package com.rennonex.app.mvc.components.controller;

import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.states.State;

/**
 * <code>ComponentViewController</code> is a type of <code>ViewController</code> intended for those classes that need access to other components in the components context.
 * @param <T> The type of Component this ViewController belongs to.
 */
public class ComponentViewController<T extends Component, C extends IComponentsContext> extends ViewController<C>
{
	/**
	 * The component this ViewController belongs to.
	 */
	private final T _component;
	
    /**
     * Constructor.
     * 
     * @param state
     *            The state that the controller belongs to.
     * @param view
     *            The view that the controller belongs to.
     * @param component
     *            The component this ViewController belongs to.
     */
	public ComponentViewController(State state, IView view, T component)
	{
		// Each constructor forwards its arguments to ViewController unchanged and only adds the
		// component.
		super(state, view);
		// The component is stored as given, with no null check, and never changes afterwards.
		_component = component;
	}
	
    /**
     * Constructor.
     * 
     * @param state
     *            The state that the controller belongs to.
     * @param component
     *            The component this ViewController belongs to.
     */
	public ComponentViewController(State state, T component)
	{
		super(state);
		_component = component;
	}
	
    /**
     * Constructor.
     * 
     * @param state
     *            The state that the controller belongs to.
     * @param id
     *            This controller ID.
     * @param component
     *            The component this ViewController belongs to.
     */
	public ComponentViewController(State state, int id, T component)
	{
		super(state, id);
		_component = component;
	}
	
    /**
     * Constructor.
     * 
     * @param state
     *            The state that the controller belongs to.
     * @param id
     *            This controller ID.
     * @param component
     *            The component this ViewController belongs to.
     * @param view
     *            The view that the controller belongs to.
     */
	public ComponentViewController(State state, int id, T component, IView view)
	{
		super(state, id, view);
		_component = component;
	}
	
	/**
	 * @return The component this ViewController belongs to.
	 */
	public T getComponent()
	{
		// This returns the typed component passed to the constructor.
		return _component;
	}

	/**
	 * @return The Component corresponding with the given label.
	 */
	protected Component getComponent(int label)
	{
		// This looks up another component by label through the context's factory on every call,
		// with nothing cached here. The result is typed only as Component, so callers must cast
		// it.
		return getContext().getComponentFactory().getComponent(label);
	}
}
