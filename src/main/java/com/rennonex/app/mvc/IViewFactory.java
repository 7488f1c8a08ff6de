package com.rennonex.app.mvc;

import com.rennonex.app.mvc.states.State;

/**
 * This factory provides the creation of views.
 */
public interface IViewFactory {

    /**
     * Creates a new view.
     * 
     * @param state - the state the view is created for.
     * @param viewId - id from view to view description
     * @param owner - the owning view.
     * @return the created view.
     */
    public IView createView(final State state, final int viewId, IView owner);

}
