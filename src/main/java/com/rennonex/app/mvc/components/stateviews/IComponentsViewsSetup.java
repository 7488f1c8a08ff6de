package com.rennonex.app.mvc.components.stateviews;

import java.util.HashMap;

/**
 * General Interface answering for additional setup, maybe have to be done on StateView creation 
 * Those classes will be referred as SetupClass 
 * 
 *
 */
public interface IComponentsViewsSetup 
{
	/**
	 * Returns the components views factories
	 * @return Map of componentViewFactories.
	 */
	public HashMap<Integer, IComponentViewFactory> getComponentsViewsFactories();
}
