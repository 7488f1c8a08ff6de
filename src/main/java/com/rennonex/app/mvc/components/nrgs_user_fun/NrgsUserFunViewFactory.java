/*
 * Builds the views for ComponentNrgsUserFun's states. createStateView gives each of the four
 * declared states a popup state view, and createView builds the root view when viewId is -1 and
 * otherwise a child view chosen by viewId. Any id that is not matched yields null, so callers must
 * handle an absent view.
 */
package com.rennonex.app.mvc.components.nrgs_user_fun;

import com.ixledor.gta.R;
import com.ixledor.gta.app.views.ViewWithWidgetBuilder;
import com.ixledor.gta.app.views.ViewWithWidgetBuilderInContainer;
import com.ixledor.gta.app.views.WidgetPopupStateView;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.nrgs_user_fun.views.NrgsUserFunViewBuilderFactory;
import com.rennonex.app.mvc.components.nrgs_user_fun.views.ViewRegisterFun;
import com.rennonex.app.mvc.components.nrgs_user_fun.views.ViewUpdateProfile;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.State;

/**
 * Simple ViewFactory that is creating and provide instances of IStateView and IView for ComponentNrgsUserFun
 */
public class NrgsUserFunViewFactory extends NrgsUserFunViewBuilderFactory<IActivityProvider>
{
	//-----------------------------------------------------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------------------------------------------------

	public NrgsUserFunViewFactory(IComponentsContext context, IActivityProvider activityProvider)
	{
		super(context, activityProvider);
	}

	//-----------------------------------------------------------------------------------------------------------------
	// IViewFactory Methods
	//-----------------------------------------------------------------------------------------------------------------

	@Override
	public IStateView createStateView(State state)
	{
		// All four states get an identical WidgetPopupStateView over empty_frame_layout with the
		// same -1 and true arguments; only the state passed in differs.
		int stateId = state.getId();
		if (stateId == ComponentNrgsUserFun.States.REGISTER)
		{
			// Popup
			return new WidgetPopupStateView(this._viewOwner, state, R.layout.empty_frame_layout, -1, true);
		}
		else if (stateId == ComponentNrgsUserFun.States.UPDATEEMAIL)
		{
			return new WidgetPopupStateView(this._viewOwner, state, R.layout.empty_frame_layout, -1, true);
		}
		else if (stateId == ComponentNrgsUserFun.States.UPDATEPASSWORD)
		{
			return new WidgetPopupStateView(this._viewOwner, state, R.layout.empty_frame_layout, -1, true);
		}
		else if (stateId == ComponentNrgsUserFun.States.UPDATESECURITYQUESTION)
		{
			return new WidgetPopupStateView(this._viewOwner, state, R.layout.empty_frame_layout, -1, true);
		}
		return null;
	}

	@Override
	public IView createView(State state, int viewId, IView parent)
	{
		int stateId = state.getId();
		// A viewId of -1 requests the root view. REGISTER gets its own ViewRegisterFun, and the
		// three update states share the generic ViewWithWidgetBuilder.
		if (viewId == -1)
		{
			// Root Views
			if (stateId == ComponentNrgsUserFun.States.REGISTER)
            {
				return (new ViewRegisterFun(this._viewOwner, state));
			}
			else if (stateId == ComponentNrgsUserFun.States.UPDATEEMAIL)
			{
				return new ViewWithWidgetBuilder(this._viewOwner, state);
			}
			else if (stateId == ComponentNrgsUserFun.States.UPDATEPASSWORD)
			{
				return new ViewWithWidgetBuilder(this._viewOwner, state);
			}
			else if (stateId == ComponentNrgsUserFun.States.UPDATESECURITYQUESTION)
			{
				return new ViewWithWidgetBuilder(this._viewOwner, state);
			}
		}
		else
		{
			// Child views
			if(viewId == ComponentNrgsUserFun.Views.UPDATE_PROFILE)
			{
				// Built for UPDATE_PROFILE whatever the current state is, since child ids are
				// matched without checking stateId.
				return new ViewUpdateProfile(this._viewOwner, state);
			}

			//----------------------------------------------------
			// Register Popup Views
			//----------------------------------------------------
			else if(viewId == ComponentNrgsUserFun.Views.REGISTER_PAGE_INDICATOR)
			{
				// Each register page view gets the same container class, and the viewId is passed
				// in so the instance knows which page it builds.
				return new ViewWithWidgetBuilderInContainer(this._viewOwner, state, viewId);
			}
			else if(viewId == ComponentNrgsUserFun.Views.REGISTER_EMAIL)
			{
				return new ViewWithWidgetBuilderInContainer(this._viewOwner, state, viewId);
			}
			else if(viewId == ComponentNrgsUserFun.Views.REGISTER_USERNAME)
			{
				return new ViewWithWidgetBuilderInContainer(this._viewOwner, state, viewId);
			}
			else if(viewId == ComponentNrgsUserFun.Views.REGISTER_PASSWORD)
			{
				return new ViewWithWidgetBuilderInContainer(this._viewOwner, state, viewId);
			}
			else if(viewId == ComponentNrgsUserFun.Views.REGISTER_SECURITY_QUESTION)
			{
				return new ViewWithWidgetBuilderInContainer(this._viewOwner, state, viewId);
			}
			else if(viewId == ComponentNrgsUserFun.Views.REGISTER_MARKETING_CONSENT)
			{
				return new ViewWithWidgetBuilderInContainer(this._viewOwner, state, viewId);
			}

		}

		// Reached for a root request from an undeclared state and for any child id not in
		// ComponentNrgsUserFun.Views.
		return null;
	}
}
