/*
 * Creates the user bar view for an activity-provider owner. createView answers only
 * ComponentUserBar's user bar view id, returning a new ViewUserBar for the given state, and
 * returns null for any other id. Matching view builders come from the UserBarViewBuilderFactory
 * base, and there is no state view.
 */
package com.rennonex.app.mvc.components.user_bar;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.user_bar.views.UserBarViewBuilderFactory;
import com.rennonex.app.mvc.components.user_bar.views.ViewUserBar;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.State;

public class UserBarViewFactory extends UserBarViewBuilderFactory<IActivityProvider>
{
	public UserBarViewFactory(final IComponentsContext context, final IActivityProvider viewOwner)
	{
		super(context, viewOwner);
	}

	@Override
	public IView createView(final State state, final int viewId, final IView originView)
	{
		// Check view id
		if (viewId == -1 || viewId != ComponentUserBar.Views.USER_BAR_VIEW)
		{
			return null;
		}

		// Create view
		return new ViewUserBar(_viewOwner, state);
	}

	@Override
	public IStateView createStateView(final State state)
	{
		// No state view
		return null;
	}
}
