/*
 * Builds a state's view, its child views by id, and list row views.
 * DistributingComponentViewFactory reads a null result as "ask the next factory".
 */
package com.rennonex.app.mvc.components.stateviews;

import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.State;

public interface IComponentViewFactory 
{
	public IStateView createStateView(State state);
	public IView createView(State state, int stateId,IView parent);
	public IView createListView(State state, int rowId, int viewId);
	
}
