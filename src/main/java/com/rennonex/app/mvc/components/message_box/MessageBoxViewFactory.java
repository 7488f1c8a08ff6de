package com.rennonex.app.mvc.components.message_box;

import com.ixledor.gta.R;
import com.ixledor.gta.app.views.ViewWithWidgetBuilder;
import com.ixledor.gta.app.views.WidgetPopupStateView;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.message_box.views.MessageBoxViewBuilderfactory;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.State;

public class MessageBoxViewFactory extends MessageBoxViewBuilderfactory<IActivityProvider>
{
	//========================================================================================== CONSTRUCTORS

	/**
	 * ctor
	 *
	 * @param context      components context
	 * @param viewProvider view provider
	 */
	public MessageBoxViewFactory( IComponentsContext context, IActivityProvider viewProvider )
	{
		super( context, viewProvider );
	}
	//========================================================================================== INTERFACE

	/**
	 * create the state view for given state
	 *
	 * @param state state
	 * @return view
	 */
	@Override
	public IStateView createStateView( State state )
	{
		IStateView view = null;

		// Only the MESSAGE_BOX state gets a state view here. Every other state returns null.
		if( state.getId() == ComponentMessageBox.States.MESSAGE_BOX )
		{
			// The popup starts from an empty frame layout. createView supplies the view for the
			// same state.
			view = new WidgetPopupStateView( _viewOwner, state, R.layout.empty_frame_layout, -1, true );
		}
		return view;
	}

	/**
	 * create a view for the given state
	 *
	 * @param state      state
	 * @param type       type
	 * @param parentView parentview
	 * @return view
	 */
	@Override
	public IView createView( State state, int type, IView parentView )
	{
		IView view = null;

		if( state.getId() == ComponentMessageBox.States.MESSAGE_BOX )
		{
			// type and parentView are not used. The view depends only on the state id, and other
			// states return null.
			view = new ViewWithWidgetBuilder( _viewOwner, state );
		}
		return view;
	}
}
