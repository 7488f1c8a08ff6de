/*
 * Supplies the ViewBuilder for the user bar. createViewBuilder returns a new ViewBuilderUserBar
 * only for ComponentUserBar's user bar view id and null for every other id. The generic view owner
 * and the optional previous factory pass straight to ComponentViewFactory.
 */
package com.rennonex.app.mvc.components.user_bar.views;

import com.ixledor.gta.app.views.IViewBuilderFactory;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.stateviews.ComponentViewFactory;
import com.rennonex.app.mvc.components.stateviews.IComponentViewFactory;
import com.rennonex.app.mvc.components.user_bar.ComponentUserBar;
import com.rennonex.app.mvc.states.State;

public class UserBarViewBuilderFactory<T> extends ComponentViewFactory<T> implements IViewBuilderFactory
{
	public UserBarViewBuilderFactory(final IComponentsContext context, final T viewOwner)
	{
		super(context, viewOwner);
	}

	public UserBarViewBuilderFactory(final IComponentsContext context, final T viewOwner, final IComponentViewFactory prevFactory)
	{
		super(context, viewOwner, prevFactory);
	}

	@Override
	public ViewBuilder createViewBuilder(final State state, final int viewId)
	{
		// Check view id
		if (viewId == -1 || viewId != ComponentUserBar.Views.USER_BAR_VIEW)
		{
			return null;
		}

		// Create view
		return new ViewBuilderUserBar();
	}
}
