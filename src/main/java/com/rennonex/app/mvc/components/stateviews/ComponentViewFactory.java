package com.rennonex.app.mvc.components.stateviews;

import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.IViewFactory;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.list.IListViewFactory;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.IStateViewFactory;
import com.rennonex.app.mvc.states.State;

/**
 *  Typical ViewFactoryBase
 *
 *  <T>= The class which will be accessible during view creation. This will often be
 * 		 the Activity which creates the Components as this is created as last 
 * 		(owning stuff which is needed to create or modify the views)
 */
public class ComponentViewFactory<T> implements IComponentViewFactory, IStateViewFactory, IViewFactory, IListViewFactory
{
	protected IComponentsContext _componentsContext;
	
	/**
	 * Stays null with the two-argument constructor. DistributingComponentViewFactory then throws
	 * instead of delegating when no component builds the view.
	 */
	private IComponentViewFactory _defaultComponentViewFactory = null;
	
	protected final T _viewOwner; //class which owns this view

	
	/**
	 * Not default handling with a defaultComponentViewFactory given
	 * @param componentsContext componentsContext
	 * @param viewOwner viewOwner
	 * @param defaultComponentViewFactory will create views which not created yet
	 */
	public ComponentViewFactory(IComponentsContext componentsContext,T viewOwner, IComponentViewFactory defaultComponentViewFactory)
	{
		_componentsContext = componentsContext;
		_viewOwner = viewOwner;
		_defaultComponentViewFactory = defaultComponentViewFactory;
	}
	

	
	public ComponentViewFactory(IComponentsContext componentsContext,T viewOwner)
	{
		_componentsContext = componentsContext;
		_viewOwner = viewOwner;
	}
	

	
	public IComponentsContext getComponentContext()
	{
		return _componentsContext;
	}
	
	protected IComponentViewFactory getDefaultComponentViewFactory()
	{
		return _defaultComponentViewFactory;
	}

	/**
	 * All three create methods return null, meaning not handled. Subclasses override only what
	 * they build, and a distributing factory skips the null and tries the next factory.
	 */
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

	@Override
	public IView createListView(State state, int rowId, int viewId) {
		return null;
	}


}
