package com.rennonex.app.mvc.components.stateviews;

import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.State;

/**
 * Typical ViewFactoryBase
 *
 *  <T>= The class which will be accessible during view creation. This will often be
 * 		 the Activity which creates the Components as this is created as last 
 * 		(owning stuff which is needed to create or modify the views)
 */
public class DistributingComponentViewFactory<T> extends ComponentViewFactory<T>
{
	/**
	 * Not default handling, no default handler given
	 * @param componentsContext
	 * @param viewOwner
	 */
	public DistributingComponentViewFactory(IComponentsContext componentsContext, T viewOwner)
	{
		super(componentsContext, viewOwner);
	}
	
	/**
	 * Not default handling with a defaultComponentViewFactory given
	 * @param componentsContext componentsContext
	 * @param viewOwner viewOwner
	 * @param defaultComponentViewFactory will create views which not created yet
	 */
	public DistributingComponentViewFactory(IComponentsContext componentsContext, T viewOwner, IComponentViewFactory defaultComponentViewFactory)
	{
		super(componentsContext, viewOwner,defaultComponentViewFactory);
	}

	/**
	 * The first component factory returning non-null wins, in the iteration order of the
	 * components map, so two factories handling the same stateId compete on that order. Components
	 * without a factory are skipped.
	 */
	@Override
	public IView createView(State state, int stateId, IView parent) 
	{
		/*
		 * Iterate over all Components
		 */
		for (Component component : getComponentContext().getComponentFactory().getComponents().values())
		{
			/*
			 * Create the View representation(results in calling ComponentViewFactories)
			 */
			IComponentViewFactory viewFactory = component.getComponentViewFactory();
			if (viewFactory != null)
			{
				IView viewInstance = viewFactory.createView(state, stateId, parent);
				
				if (viewInstance != null)
				{
					return viewInstance;
				}
			}
		}
		
		
		// Without a default factory an unhandled request throws. A null from the default factory
		// is returned to the caller as is.
		if(getDefaultComponentViewFactory() == null)
		{
			throw new IllegalArgumentException("view not found");
		}
		
		return getDefaultComponentViewFactory().createView(state, stateId, parent);
	}
	
	
	/**
	 * Same lookup order and fallback as createView, with its own exception message.
	 */
	@Override
	public IStateView createStateView(State state) 
	{
		/*
		 * Iterate over all Components
		 */
		for (Component component : getComponentContext().getComponentFactory().getComponents().values())
		{
			/*
			 * Create the View representation(results in calling ComponentViewFactories)
			 */
			IComponentViewFactory viewFactory = component.getComponentViewFactory();
			if (viewFactory != null)
			{
				IStateView viewInstance = viewFactory.createStateView(state);
				
				if (viewInstance != null)
				{
					return viewInstance;
				}
			}
		}
		
		if(getDefaultComponentViewFactory() == null)
		{
			throw new IllegalArgumentException("stateView not found");
		}
		
		return getDefaultComponentViewFactory().createStateView(state);
	}


	@Override
	public IView createListView(State state, int rowId, int viewId) {
		/*
		 * Iterate over all Components
		 */
		for (Component component : getComponentContext().getComponentFactory().getComponents().values())
		{
			/*
			 * Create the View representation(results in calling ComponentViewFactories)
			 */
			IComponentViewFactory viewFactory = component.getComponentViewFactory();
			if (viewFactory != null)
			{
				IView viewInstance = viewFactory.createListView(state, rowId, viewId);
				
				if (viewInstance != null)
				{
					return viewInstance;
				}
			}
		}
		
		if(getDefaultComponentViewFactory() == null)
		{
			throw new IllegalArgumentException("listView not found");
		}
		
		return getDefaultComponentViewFactory().createListView(state, rowId, viewId);
	}
	
	

}
