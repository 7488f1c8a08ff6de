/*
 * Builds the views the component framework asks for: state views are GenericStateView instances,
 * while plain and list views are both ViewBase instances. Each is created on the _viewOwner
 * activity provider kept by the superclass.
 */
package com.ixledor.gta.app.factories;

import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.stateviews.ComponentViewFactory;
import com.rennonex.app.mvc.states.IStateView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.stateviews.GenericStateView;
import com.rennonex.app.mvc.views.ViewBase;

public class DefaultComponentViewFactory extends ComponentViewFactory<IActivityProvider> {

    public DefaultComponentViewFactory(IComponentsContext context, IActivityProvider viewOwner) {
        super(context, viewOwner);
    }

    @Override
    public IStateView createStateView(final State state) {
        // A new state view is built for each call, with true passed as its third argument.
        return new GenericStateView(_viewOwner, state, true);
    }


    @Override
    public IView createView(final State state, final int viewId, final IView parent) {
        // viewId and parent are not used, so every call returns a new ViewBase for the given
        // state.
        return new ViewBase(_viewOwner, state);
    }

    @Override
    public IView createListView(final State state, final int listId, final int tag) {
        // listId and tag are not used, so a list view is the same kind of ViewBase as a plain
        // view.
        return new ViewBase(_viewOwner, state);
    }

}
