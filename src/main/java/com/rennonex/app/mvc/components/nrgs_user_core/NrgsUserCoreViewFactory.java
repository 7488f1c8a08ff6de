/*
 * Supplies Android views for the four user-core states. Each state id gets a popup state view over
 * the same empty frame layout, and at root tag index -1 it gets a ViewWithWidgetBuilder for its
 * content. Any other state id or root index yields null.
 */
package com.rennonex.app.mvc.components.nrgs_user_core;

import com.ixledor.gta.R;
import com.ixledor.gta.app.views.ViewWithWidgetBuilder;
import com.ixledor.gta.app.views.WidgetPopupStateView;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.nrgs_user_core.views.NrgsUserCoreViewBuilderFactory;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.State;

public class NrgsUserCoreViewFactory extends NrgsUserCoreViewBuilderFactory<IActivityProvider>
{

	public NrgsUserCoreViewFactory(IComponentsContext context, IActivityProvider viewOwner)
	{
		super(context, viewOwner);
	}

	@Override
	public IStateView createStateView(State state)
	{
		// The four branches build identical popup views; listing each id explicitly makes
		// unrecognised states fall through to null.
		int key = state.getId();

		if (key == ComponentNrgsUserCore.States.LOGIN)
		{
			return new WidgetPopupStateView(_viewOwner, state, R.layout.empty_frame_layout, -1, true);
		}

		if (key == ComponentNrgsUserCore.States.FORGOT_PASSWORD)
		{
			return new WidgetPopupStateView(_viewOwner, state, R.layout.empty_frame_layout, -1, true);
		}

		if (key == ComponentNrgsUserCore.States.WELCOME)
		{
			return new WidgetPopupStateView(_viewOwner, state, R.layout.empty_frame_layout, -1, true);
		}
		
		if (key == ComponentNrgsUserCore.States.LOGIN_TROUBLE)
		{
			return new WidgetPopupStateView(_viewOwner, state, R.layout.empty_frame_layout, -1, true);
		}
		
		return null;
	}

	@Override
	public IView createView(State state, int rootTagIndex, IView parentComponent)
	{
		int key = state.getId();

		// Only root tag index -1 receives a view; every other index returns null, for every state.
		if (rootTagIndex == -1)
		{
			if (key == ComponentNrgsUserCore.States.LOGIN)
			{
				return new ViewWithWidgetBuilder(_viewOwner, state);
			}

			if (key == ComponentNrgsUserCore.States.WELCOME)
			{
				return new ViewWithWidgetBuilder(_viewOwner, state);
			}
			if (key == ComponentNrgsUserCore.States.FORGOT_PASSWORD)
			{
				return new ViewWithWidgetBuilder(_viewOwner, state);
			}
			if (key == ComponentNrgsUserCore.States.LOGIN_TROUBLE)
			{
				return new ViewWithWidgetBuilder(_viewOwner, state);
			}
		}

		return null;
	}

}
