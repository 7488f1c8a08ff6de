/*
 * Splash screen view factory whose two overrides both return null, so it never builds a view or
 * state view itself. DistributingComponentViewFactory treats null as "not handled" and moves on to
 * the next component or to its default factory.
 */
package com.rennonex.app.mvc.components.splashscreen;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.stateviews.ComponentViewFactory;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.State;

/**
 * View factory of the SplashScreen component, creates no views of its own
 *
 */
public class SplashScreenViewFactory extends ComponentViewFactory<IActivityProvider>
{

	/**
	 * @param componentsContext
	 * @param viewOwner
	 */
	public SplashScreenViewFactory(IComponentsContext componentsContext,IActivityProvider viewOwner) 
	{
		super(componentsContext, viewOwner);
	}

	@Override
	public IView createView(State state, int stateId,IView parent) 
	{
		return null;
	}
	
	@Override
	public IStateView createStateView(State state) 
	{
		return null;
	}
	
}
