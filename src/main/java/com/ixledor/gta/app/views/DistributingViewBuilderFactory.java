/*
 * View builder factory that asks each registered component's factory in turn and returns the first
 * builder any of them produces. It walks the component map of the context's component factory, so
 * the order of tries follows that map's iteration order. It returns null when every factory
 * declines.
 */
package com.ixledor.gta.app.views;

import com.rennonex.app.mvc.components.Component;
import com.rennonex.app.mvc.components.IComponentsContext;
import com.rennonex.app.mvc.components.states.ComponentState;
import com.rennonex.app.mvc.components.stateviews.DistributingComponentViewFactory;
import com.rennonex.app.mvc.components.stateviews.IComponentViewFactory;
import com.rennonex.app.mvc.states.State;

public class DistributingViewBuilderFactory<T> extends DistributingComponentViewFactory<T> implements IViewBuilderFactory {

    public DistributingViewBuilderFactory(IComponentsContext context, T viewModel) {
        super(context, viewModel);
    }

    public DistributingViewBuilderFactory(IComponentsContext context, T viewModel, IComponentViewFactory subViewFactory) {
        super(context, viewModel,subViewFactory);
    }

    @Override
    public ViewBuilder createViewBuilder(State s, int viewId) {
        IComponentsContext chain = getComponentContext();

        for(Component comp:chain.getComponentFactory().getComponents().values()) {//get registered values
            // This check does not depend on the component, so for a state that is not a
            // ComponentState no factory is tried and the method returns null.
            if (s instanceof ComponentState) {
                IComponentViewFactory viewFactory = comp.getComponentViewFactory();//get registered factory

                // Factories that implement only the plain view factory interface are skipped.
                if(viewFactory instanceof IViewBuilderFactory) {
                   ViewBuilder iviewBuilder = ((IViewBuilderFactory)viewFactory).createViewBuilder(s, viewId);
                    if(iviewBuilder!=null) {
                        return iviewBuilder;
                    }//otherwise try the next factory
                }
            }
        }
        return null;
    }
}
