/*
 * Creates the IView for one list item from the state, list tag and position.
 */
package com.rennonex.app.mvc.list;

import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;

public interface IListViewFactory {
	IView createListView(State state, int tag, int position);
}
