/*
 * Base for view setups that keep a map from integer keys to component view factories and return
 * that same map to callers.
 */
package com.rennonex.app.mvc.components.stateviews;

import com.rennonex.app.mvc.components.IComponentsContext;

import java.util.HashMap;

public abstract class ComponentsViewsSetupBase<T> implements IComponentsViewsSetup
{
	/**
	 * Subclasses fill this map, and the getter returns this live instance.
	 */
	protected HashMap<Integer, IComponentViewFactory> _componentsViewFactories = new HashMap<Integer, IComponentViewFactory>();
	
	/**
	 * Both arguments are ignored here.
	 */
	public ComponentsViewsSetupBase(IComponentsContext componentsContext,T viewOwner)
	{
	}	

	@Override
	public HashMap<Integer, IComponentViewFactory> getComponentsViewsFactories()
	{
		return _componentsViewFactories;
	}
}
