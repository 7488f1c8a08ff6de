/*
 * Ties a component context and a view owner, and optionally a preceding factory, to
 * ComponentViewFactory. It answers view-builder requests for any state and view id, and it never
 * supplies a builder.
 */
package com.rennonex.app.mvc.components.user.views;

import com.ixledor.gta.app.views.IViewBuilderFactory;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.stateviews.ComponentViewFactory;
import com.rennonex.app.mvc.components.stateviews.IComponentViewFactory;
import com.rennonex.app.mvc.states.State;

public class UserViewBuilderFactory<T> extends ComponentViewFactory<T> implements IViewBuilderFactory
{
	public UserViewBuilderFactory(
			final IComponentsContext context,
			final T viewOwner)
	{
		super(context, viewOwner);
	}

	public UserViewBuilderFactory(
			final IComponentsContext context,
			final T viewOwner,
			final IComponentViewFactory prevFactory)
	{
		super(context, viewOwner, prevFactory);
	}

	@Override
	public ViewBuilder createViewBuilder(final State state, final int viewId)
	{
		// Every state and view id gets null here, so callers must handle a missing ViewBuilder
		// from this factory.
		return null;
	}
}
