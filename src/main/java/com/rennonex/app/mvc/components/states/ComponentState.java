package com.rennonex.app.mvc.components.states;

import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.states.State;

/**
 * The ComponentState describes the possible GameState of the component owning it.
 * 
 *
 */
public abstract class ComponentState<T extends Component, C extends IComponentsContext> extends State<C>
{
	private final T _component; 
	private final boolean _modalWanted;
	
	public ComponentState(int category, int state, C context, boolean modalWanted, T component) 
	{
		super(category, state, context);
		
		/*
		 * states are not per default modal, if the state is not meant to be modal this preserve what is needed to modify the modal state
		 */
		setModal(modalWanted);
		// Kept so that onEnter can restore the requested modal flag each time the state is
		// entered.
		_modalWanted = modalWanted;
		_component = component;
	}

	/**
	 * This method's own T hides the class type parameter. The cast is unchecked, so a wrong type
	 * fails at the caller's assignment. It throws when the state has no context.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Component> T getComponent(int componentType)
	{
		IComponentsContext context = (IComponentsContext) getContext();
		if (context == null)
		{
			throw new IllegalArgumentException("ComponentsContext not found");
		}
		return (T) context.getComponentFactory().getComponent(componentType);
	}
	
	@Override
	public void onEnter(int stateFrom, Object parameter)
	{
		super.onEnter(stateFrom, parameter);
		
		/*
		 * this has to be called as per default the modal state is reset
		 */
		setModal(_modalWanted);
	}
	
	public T getComponent()
	{
		return _component;
	}
	
	
}
