/*
 * Bundles the MVC layer's services into one object that can be passed around instead of nine
 * separate ones: resources, the life cycle manager, the scheduler, the view, list view, state view
 * and model factories, the state machine exit handler and the tag bounds resolver.
 */
package com.rennonex.app.mvc;

import com.rennonex.app.mvc.list.IListViewFactory;
import com.rennonex.app.mvc.model.IModelFactory;
import com.rennonex.app.mvc.states.IStateMachineExitHandler;
import com.rennonex.app.mvc.states.IStateViewFactory;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.ILifeCycleManager;
import com.rennonex.app.util.IScheduler;

public interface IMvcContext {

    public IResources getResources();

    public ILifeCycleManager getLifeCycleManager();

    public IScheduler getScheduler();

    public IListViewFactory getListViewFactory();

    public IViewFactory getViewFactory();

    public IStateViewFactory getStateViewFactory();

    public IModelFactory getModelFactory();

    public IStateMachineExitHandler getStateMachineExitHandler();

    public ITagBoundsResolver getTagBoundsResolver();
}
