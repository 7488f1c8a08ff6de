/*
 * Component that owns the message box state: it reports its key, creates no models, builds a
 * StateMessageBox for the MESSAGE_BOX state id only, and hands out builders bound to its state
 * machine. A builder pushes that state with itself as argument when shown, so each shown box
 * becomes a state of this component.
 */
package com.rennonex.app.mvc.components.message_box;

import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.interfaces.message_box.IMessageBoxBuilder;
import com.rennonex.app.mvc.components.message_box.states.StateMessageBox;
import com.rennonex.app.mvc.states.State;

public class ComponentMessageBox extends Component<IComponentsContext>
{
	//========================================================================================  CONSTANTS

	/**
	 * the component key
	 */
	public static final int COMPONENT_KEY = Tag.getNext();

	public static class States
	{
		/** the message box state */
		public static final int MESSAGE_BOX = Tag.getNext();
	}

	public static class Commands
	{
	}

	//========================================================================================  CONSTANTS

	private static final int STATE_CATEGORY_MESSAGE = Tag.getNext();

	//========================================================================================  INITIALIZATION

	/**
	 * creates a module Component of the type ComponentMessageBox
	 * @param context context
	 */
	public ComponentMessageBox( IComponentsContext context )
	{
		super( context );
	}

	//========================================================================================  METHODS

	@Override
	public int getComponentKey()
	{
		return COMPONENT_KEY;
	}

	@Override
	public void createModelsProvider()
	{
		// intentionally empty here
	}

	@Override
	public State createStateInstance( int stateId, IComponentsContext context )
	{
		// Any other state id yields null, so MESSAGE_BOX is the only state this component can
		// create.
		State state = null;

		if( stateId == States.MESSAGE_BOX )
		{
			state = new StateMessageBox( stateId, STATE_CATEGORY_MESSAGE, context, true, this );
		}

		return state;
	}

	/**
	 * returns a new message box builder instance
	 * @return builder
	 */
	public IMessageBoxBuilder create()
	{
		// Each call returns a new builder with its own setup, so settings made for one box never
		// carry over to the next.
		return new MessageBoxBuilder( getStateMachine() );
	}
}
