/*
 * Maps a user-core state to the view builder that draws it, through createViewBuilder; the
 * constructors only hand the context, the component and an optional parent factory to
 * ComponentViewFactory.
 */
package com.rennonex.app.mvc.components.nrgs_user_core.views;

import com.ixledor.gta.app.views.IViewBuilderFactory;
import com.ixledor.gta.app.views.ViewBuilder;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.nrgs_user_core.ComponentNrgsUserCore;
import com.rennonex.app.mvc.components.stateviews.ComponentViewFactory;
import com.rennonex.app.mvc.components.stateviews.IComponentViewFactory;
import com.rennonex.app.mvc.states.State;

public class NrgsUserCoreViewBuilderFactory<T> extends ComponentViewFactory<T> implements IViewBuilderFactory {

	public NrgsUserCoreViewBuilderFactory(IComponentsContext context, T component) {
		super(context, component);
	}
	
	
	public NrgsUserCoreViewBuilderFactory(IComponentsContext context, T component, IComponentViewFactory parent) {
		super(context, component, parent);
	}

	
	@Override
	public ViewBuilder createViewBuilder(State state, int viewId) {
		ViewBuilder builder = null;
		// Builders are made only for the default view id -1. Any other id, or a state id other
		// than welcome, login, forgot password and login trouble, leaves builder null, and null is
		// returned. A new builder instance is created on every matching call.
		if (viewId == -1) {
			int id = state.getId();
			if (id == ComponentNrgsUserCore.States.WELCOME) {
				builder = new ViewBuilderWelcome();
			} else if (id == ComponentNrgsUserCore.States.LOGIN) {
				builder = new ViewBuilderUserLogin();
			} else if (id == ComponentNrgsUserCore.States.FORGOT_PASSWORD) {
				builder = new ViewBuilderForgotPassword();
			} else if (id == ComponentNrgsUserCore.States.LOGIN_TROUBLE) {
				builder = new ViewBuilderLoginTrouble();
			}
		}
		return builder;
	} 
	
}
